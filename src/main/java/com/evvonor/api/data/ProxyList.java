/*
 * Parses the proxy-list JSON reply into typed fields. The constructor asks the ApiResponse for its
 * JSON object, and init copies values out of it. Only code and the optional errMsg are read for
 * any reply. The proxy host:port entries, the nested app settings and the other fields are read
 * only when code equals CODE_SUCC. Parsing failures are rethrown as ApiException, with init
 * appending the raw JSON to the message.
 */
package com.evvonor.api.data;

import com.evvonor.api.ApiException;
import com.evvonor.api.ApiResponse;
import com.evvonor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProxyList extends ApiData {

    private static final long serialVersionUID = -1323999802267763936L;

    /**
     * Values the service puts in the "code" field. Only CODE_SUCC unlocks parsing of the rest of
     * the reply.
     */
    public static final String CODE_PAUSE = "-1";
    public static final String CODE_SUCC = "1";
    public static final String CODE_FAIL = "0";

    private String code;
    private String errMsg;
    private String devId;
    private String pkgname;
    /**
     * nextTime and debug stay 0 when the reply is not successful or lacks those keys.
     */
    private int nextTime;
    private int debug = 0;

    /**
     * Starts empty, so a failed reply, or one without "proxy", yields an empty list rather than
     * null.
     */
    private List<ProxyInfo> proxyList = new ArrayList<ProxyInfo>();
    /**
     * appConfig and deniedDomains stay null unless the successful reply contains an "app" object.
     */
    private AppConfigInfo appConfig;
    private String[] deniedDomains = null;

    public ProxyList(ApiResponse res) throws ApiException {
        try {
            // Failures while reading the response, and the ApiException thrown by init, are both
            // wrapped again here.
            init(res.asJSONObject());
        } catch (Exception jsone) {
            throw new ApiException(jsone.getMessage(), jsone);
        }
    }

    private void init(JSONObject json) throws ApiException {

        try {

            // A null object leaves every field at its default instead of failing.
            if (json != null) {
                // getString throws when "code" is missing, which makes the whole parse fail.
                this.code = json.getString("code");
                if (json.has("errMsg"))
                    this.errMsg = json.getString("errMsg");
                if (CODE_SUCC.equals(code)) {
                    if (json.has("pkgname"))
                        this.pkgname = json.getString("pkgname");

                    if (json.has("devId"))
                        this.devId = json.getString("devId");

                    if (json.has("debug"))
                        this.debug = json.getInt("debug");

                    if (json.has("nextTime"))
                        this.nextTime = json.getInt("nextTime");

                    if (json.has("proxy")) {
                        JSONArray proxyArray = json.getJSONArray("proxy");

                        if (proxyArray != null) {
                            for(int i = 0; i < proxyArray.length(); i++){
                                String proxyStr = proxyArray.getString(i);

                                if (!StringUtils.isEmpty(proxyStr)) {
                                    // Each entry must have the form "host:port". For example,
                                    // "example.host:8080" gives host "example.host" and port 8080.
                                    // An entry with no colon or a non-numeric port throws and
                                    // aborts the whole parse.
                                    String[] info = proxyStr.split(":");
                                    proxyList.add(new ProxyInfo(info[0], Integer.parseInt(info[1])));
                                }
                            }
                        }
                    }

                    if (json.has("app")) {
                        JSONObject appJson = json.getJSONObject("app");

                        if (appJson != null) {
                            // Created as soon as "app" is present, so any flag missing from it
                            // stays 0 and reads false through the getters.
                            this.appConfig = new AppConfigInfo();

                            if (appJson.has("wifienabled")) {
                                appConfig.setWifiEnabled(appJson.getInt("wifienabled"));
                            }

                            if (appJson.has("wificompressed")) {
                                appConfig.setWifiCompressed(appJson.getInt("wificompressed"));
                            }

                            if (appJson.has("cellularenabled")) {
                                appConfig.setCellularEnabled(appJson.getInt("cellularenabled"));
                            }

                            if (appJson.has("cellularcompressed")) {
                                appConfig.setCellularCompressed(appJson.getInt("cellularcompressed"));
                            }

                            if (appJson.has("denied_domains")) {
                                String deniedDomainStr = appJson.getString("denied_domains");

                                if (!StringUtils.isEmpty(deniedDomainStr)) {
                                    // The list is split on semicolons, so "a.com;b.com" becomes
                                    // two entries. An empty string leaves deniedDomains null.
                                    deniedDomains = deniedDomainStr.split(";");
                                }
                            }

                        }
                    }
                }

            }

        } catch (Exception jsone) {
            // The message carries the raw JSON after a colon, so the failing payload appears
            // wherever the exception is reported.
            throw new ApiException(jsone.getMessage() + ":" + json.toString(), jsone);
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Returns the internal list itself, so changes made by a caller affect this object.
     */
    public List<ProxyInfo> getProxyList() {
        return proxyList;
    }

    public void setProxyList(List<ProxyInfo> proxyList) {
        this.proxyList = proxyList;
    }

    public AppConfigInfo getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfigInfo appConfig) {
        this.appConfig = appConfig;
    }

    public int getNextTime() {
        return nextTime;
    }

    public void setNextTime(int nextTime) {
        this.nextTime = nextTime;
    }

    public String getPkgname() {
        return pkgname;
    }

    /**
     * Null when the reply had no non-empty denied_domains, so callers must check before iterating.
     */
    public String[] getDeniedDomains() {
        return deniedDomains;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }
}
