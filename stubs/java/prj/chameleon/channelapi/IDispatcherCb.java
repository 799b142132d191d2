// Stand-in for the Chameleon channel framework's IDispatcherCb (prj.chameleon.channelapi):
// the callback through which a channel plugin hands a result code and its JSON back to the framework.
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
