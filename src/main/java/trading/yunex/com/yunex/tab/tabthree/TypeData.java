/*
 * Plain data holder for one coin entry: display fields, ids, precisions and an isSel flag that
 * only the (name, coin_id) constructor sets to true.
 */
package trading.yunex.com.yunex.tab.tabthree;

public class TypeData {
    public String name;
    public String logo;
    public String symbol;
    public String base;
    public int coin_id;
    public int precision;
    public int min_precision;
    public boolean isSel=false;

    public TypeData(){}
    public TypeData(String name){
        this.name=name;
    }
    public TypeData(String name,int coin_id){
        this.name=name;
        this.coin_id=coin_id;
        isSel=true;
    }
    public TypeData(String coin,String logo){
        this.name=coin;
        this.logo=logo;
    }

}
