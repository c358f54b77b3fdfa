package cn.fendetra.angelguiderdoc.module;

/**
 * One row of the contact list: a contact (type 0) from the server, or a letter header (type 1)
 * that only carries firstLetter. Java, so its strings reach Kotlin callers as platform types.
 */
public class ConnectorsBean {
    private String name;            //姓名
    private String mobile;          //手机号
    private String avatar;          //头像
    private String easemobUsername; //环信账号
    private String firstLetter;     //拼音首字母
    private int type;               //0 联系人；1 字母标题

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEasemobUsername() {
        return easemobUsername;
    }

    public void setEasemobUsername(String easemobUsername) {
        this.easemobUsername = easemobUsername;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
