// The remote service the SDK binds to at start; RemoteServiceConnection initialises it.
package deepsea.service;

interface IRemoteService {
    void initService(String packageName, String userSerial, String appId, String appKey,
            String channelCode, String gameCode, String version, String serviceKey);
}
