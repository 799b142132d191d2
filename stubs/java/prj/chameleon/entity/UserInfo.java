// Stand-in for the Chameleon channel framework's UserInfo (prj.chameleon.entity): a logged-in account.
package prj.chameleon.entity;

public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
