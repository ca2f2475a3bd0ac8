package trading.yunex.com.yunex.tab.finger;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Fingerprint check over the support library's FingerprintManagerCompat; results go to the
 * listener set with setFingerprintManager.
 */
public class FingerprintCore {

    public interface IFingerprintResultListener {
        void onAuthenticateSuccess();

        /**
         * A finger was read but not recognised (helpId 0), or the sensor asked for another try
         * (helpId is the system's help code).
         */
        void onAuthenticateFailed(int helpId);

        /**
         * The check ended without success, e.g. cancelled or locked out after too many tries.
         */
        void onAuthenticateError(int errMsgId);

        void onStartAuthenticateResult(boolean isSuccess);
    }

    private final FingerprintManagerCompat fingerprintManager;
    private IFingerprintResultListener resultListener;
    private CancellationSignal cancellationSignal;

    public FingerprintCore(Context context) {
        fingerprintManager = FingerprintManagerCompat.from(context);
    }

    /**
     * Sets the listener of the results.
     */
    public void setFingerprintManager(IFingerprintResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Starts waiting for a finger. Without a sensor or an enrolled finger nothing starts, and the
     * listener hears onStartAuthenticateResult(false).
     */
    public void startAuthenticate() {
        if (!isSupport() || !isHasEnrolledFingerprints()) {
            FPLog.log("startAuthenticate: no sensor or no enrolled finger");
            if (resultListener != null) {
                resultListener.onStartAuthenticateResult(false);
            }
            return;
        }
        cancelAuthenticate();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                FPLog.log("onAuthenticationSucceeded");
                cancellationSignal = null;
                if (resultListener != null) {
                    resultListener.onAuthenticateSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                FPLog.log("onAuthenticationFailed");
                if (resultListener != null) {
                    resultListener.onAuthenticateFailed(0);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                FPLog.log("onAuthenticationHelp " + helpMsgId + " " + helpString);
                if (resultListener != null) {
                    resultListener.onAuthenticateFailed(helpMsgId);
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                FPLog.log("onAuthenticationError " + errMsgId + " " + errString);
                if (cancellationSignal == signal) {
                    cancellationSignal = null;
                }
                if (resultListener != null) {
                    resultListener.onAuthenticateError(errMsgId);
                }
            }
        }, null);
        if (resultListener != null) {
            resultListener.onStartAuthenticateResult(true);
        }
    }

    /**
     * Stops a check that is waiting for a finger.
     */
    public void cancelAuthenticate() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Whether the device has a fingerprint sensor.
     */
    public boolean isSupport() {
        return fingerprintManager.isHardwareDetected();
    }

    public boolean isHasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }
}
