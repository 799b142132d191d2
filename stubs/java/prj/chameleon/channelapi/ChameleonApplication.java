// Stand-in for the Chameleon channel framework's ChameleonApplication (prj.chameleon.channelapi):
// the Application base class a game built on the framework extends.
package prj.chameleon.channelapi;

import android.app.Application;

public class ChameleonApplication extends Application {
}
