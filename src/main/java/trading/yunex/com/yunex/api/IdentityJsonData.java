package trading.yunex.com.yunex.api;

/**
 * All fields are strings, including id_type, which IdentityResponse reads as an int.
 */
public class IdentityJsonData {
    public String name;    //真实姓名
    public String id_type;    //证件类型
    public String id_num;    //证件号
    public String id_country;    //证件国籍
    public String img_front; //身份证正面
    public String img_back;  //身份证反面
    public String img_hand;  //手持证件照
}
