/*
 * Describes one game role: its id, name, level, VIP level, profession, server id and name, and its
 * gold and diamond amounts. Values are stored as given and read back through the getters.
 */
package com.quarevex.sdklib.bean;

public class MVPPlayerBean {
    private String diamond;
    /**
     * gold is the only int field and reads 0 until set. diamond, rolelv and rolevip are Strings
     * that read null until set, so a numeric level arrives as text and any arithmetic needs a
     * parse by the caller.
     */
    private int gold;
    private String profession;
    private String roleid;
    private String rolelv;
    private String rolename;
    private String rolevip;
    private String serverid;
    private String servername;

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelv(String rolelv) {
        this.rolelv = rolelv;
    }

    public void setRolevip(String rolevip) {
        this.rolevip = rolevip;
    }

    /**
     * Takes an int, so a gold value above 2147483647 cannot reach this setter without overflowing
     * at the caller.
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getDiamond() {
        return diamond;
    }

    public int getGold() {
        return gold;
    }

    public String getProfession() {
        return profession;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolelv() {
        return rolelv;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolevip() {
        return rolevip;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }
}
