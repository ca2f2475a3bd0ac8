/*
 * Pairs register and unregister hooks; BaseActivity calls registerBroadcast during onCreate.
 */
package trading.yunex.com.yunex.base;

public interface I_BroadcastReg {

    void registerBroadcast();

    void unRegisterBroadcast();
}
