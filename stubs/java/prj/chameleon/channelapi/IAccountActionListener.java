// Stand-in for the Chameleon channel framework's IAccountActionListener (prj.chameleon.channelapi):
// the framework's listener for account events that a channel plugin raises by itself.
package prj.chameleon.channelapi;

public interface IAccountActionListener {
    void onAccountLogout();
}
