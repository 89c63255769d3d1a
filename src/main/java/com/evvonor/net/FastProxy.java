/*
 * Picks and maintains an HTTP proxy for the SDK. initProxy fetches a proxy list from the SDK API,
 * applies the server's app config and denied domains, probes candidates in list order with a TCP
 * connect, keeps the first reachable one, and reschedules itself on a Timer. getHttpUrlProxy and
 * getHttpClientProxy return that proxy only while isUseProxy allows it on the current network.
 * Callers report failures to proxyErr, which counts errors per host and may switch to another
 * listed host. getProxyRequestHeader and setProxyResponseHeader exchange the auth code and token
 * with the proxy; the shared state is written from the timer thread and from callers, and only
 * proxyErr is synchronized.
 */
package com.evvonor.net;

import com.evvonor.api.ApiException;
import com.evvonor.api.data.ProxyInfo;
import com.evvonor.api.data.ProxyList;
import com.evvonor.config.UserConfig;
import com.evvonor.util.DeviceUtils;
import com.evvonor.util.StringUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpHost;

/**
 * 类说明： 代理处理类，用于检测代理和返回代理可用地址
 * 
 * 
 */
public class FastProxy {

	
	/**
	 * -1 means no proxy is selected; both getters require a port above -1 and a non-empty host.
	 */
	int proxyPort = -1;
	private String proxyHost="";
	private String proxyToken="";
	private String proxyDevId="";
	/**
	 * Becomes true only after a candidate passes checkProxy; cleared by the pause or fail codes,
	 * by auth "3" or "4", by stopProxy, or when proxyErr finds no replacement.
	 */
	private boolean useProxy = false;
	private Timer timer;
	/**
	 * Once false, after CODE_FAIL or auth "3", initProxy does nothing and schedules no further
	 * refresh.
	 */
	private boolean initEnabled = true;
	
	ProxyList proxyList = null;
	/**
	 * Lifetime error count per host; checkProxy rejects any host at 200 or more. Both maps are
	 * cleared whenever a non-empty successful list arrives.
	 */
	private Map<String,Integer> proxyErrTotalMap = new HashMap<String,Integer>();
	/**
	 * Short-term count per host: proxyErr uses it to absorb a run of errors before switching, and
	 * any host present here is skipped when picking a replacement.
	 */
	private Map<String,Integer> proxyErrTempMap = new HashMap<String,Integer>();
	private FastLog log = FastLog.getInstance();
	
	private String pname;
	
	/**
	 * Implemented in the "fsdk" native library loaded below; its result is sent as the "code"
	 * request header.
	 */
	private native String makeauthkey(String appToken);

	static {
		System.loadLibrary("fsdk");
	}
	
	public Proxy getHttpUrlProxy(){
		Proxy proxy = null;
		if(isUseProxy()){
			try {
				if(!StringUtils.isEmpty(proxyHost) && proxyPort>-1){
					 // createUnresolved performs no DNS lookup here, leaving name resolution to
					 // the connection that uses the proxy.
					 InetSocketAddress proxyAddr = InetSocketAddress.createUnresolved(proxyHost, proxyPort);
					 proxy = new Proxy(Proxy.Type.HTTP,proxyAddr);
				}
			} catch (Exception e) {
				log.proxyErr(FastLog.LOG_OP_STATUS_ERROR_PROXY_CREATE,"getHttpUrlProxy err", e.getMessage());
			}
		}

		return proxy;
	}
	
	public HttpHost getHttpClientProxy(){
		HttpHost proxy = null;
		if(isUseProxy()){
			try {
				if(!StringUtils.isEmpty(proxyHost) && proxyPort>-1){
					proxy = new HttpHost(proxyHost,proxyPort);
				}
			} catch (Exception e) {
				log.proxyErr(FastLog.LOG_OP_STATUS_ERROR_PROXY_CREATE,"getHttpClientProxy err", e.getMessage());
			}
		}

		return proxy;
	}
	
	public void initProxy(){
		try{
		
			// The timer is created once and reused. After stopProxy cancels it, schedule throws
			// IllegalStateException, which is ignored on the API-error path and logged by the
			// general catch.
			if(timer==null){
				timer = new Timer();
			}
			EvvoNor sdk= EvvoNor.getInstance();
			if(initEnabled&&sdk!=null){
				proxyList = sdk.api.getProxyList(sdk.getAppId(),sdk.getAppKey(),DeviceUtils.DEVICE_MNC,DeviceUtils.DEVICE_MCC,DeviceUtils.DEVICE_NETWORK,DeviceUtils.DEVICE_ID,DeviceUtils.DEVICE_PLATFORM,DeviceUtils.DEVICE_OS_VERSION,DeviceUtils.DEVICE_PACKAGE,EvvoNor.FAST_SDK_VERSION);
				// The default refresh interval is 20*60 = 1200 seconds; a successful list replaces
				// it with the server's nextTime, and scheduling multiplies by 1000 to get
				// milliseconds.
				int nextTime = 20*60;
				if(proxyList.getCode().equals(ProxyList.CODE_SUCC)){
					if(proxyList!=null&&proxyList.getProxyList().size()>0){
						proxyErrTotalMap.clear();
						proxyErrTempMap.clear();
						proxyDevId = proxyList.getDevId();
						nextTime = proxyList.getNextTime();
						pname = proxyList.getPkgname();
						sdk.appConfig.setWifiAccelerated(proxyList.getAppConfig().getWifiEnabled());
						sdk.appConfig.setWifiCompressed(proxyList.getAppConfig().getWifiCompressed());
						sdk.appConfig.setCellularAccelerated(proxyList.getAppConfig().getCellularEnabled());
						sdk.appConfig.setCellularCompressed(proxyList.getAppConfig().getCellularCompressed());
						
						
						log.setDebugFlag(proxyList.getDebug());
						log.uploadLog();
						
						// Denied domains are added to the user filter on every successful refresh.
						String[] deniedDomains = proxyList.getDeniedDomains();
						if(deniedDomains!=null){
							for(int i = 0;i<deniedDomains.length;i++){
								sdk.userConfig.addFilterHost(deniedDomains[i]);
							}
						}
						// Candidates are probed in list order and the first reachable one wins; if
						// none passes, host, port and useProxy keep their previous values.
						for(ProxyInfo listedProxy :proxyList.getProxyList()){
							ProxyInfo proxy = new ProxyInfo(listedProxy.getHost(),listedProxy.getPort());
							if(!checkProxy(proxy)){
								continue;
							}
							proxyHost = proxy.getHost();
							proxyPort = proxy.getPort();
							useProxy = true;
							log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_INIT, "Proxy api", "Select proxy is "+proxyHost+":"+proxyPort);
							break;
						}
						if(!useProxy){
							log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_INIT, "Proxy api", "Select proxy is empty");
						}
					}
				}else if(proxyList.getCode().equals(ProxyList.CODE_PAUSE)){
					log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_INIT, "Proxy api", "proxy is pause "+proxyList.getErrMsg());
					useProxy = false;
				}else if(proxyList.getCode().equals(ProxyList.CODE_FAIL)){
					log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_INIT, "Proxy api", "proxy is fail "+proxyList.getErrMsg());
					useProxy = false;
					initEnabled = false;
				}
				// A pause code still reschedules with the 1200-second default, while a fail code
				// has cleared initEnabled and ends refreshing.
				if(initEnabled){
					log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_INIT, "Proxy init nextTime is", "proxy init nextTime is "+nextTime);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							initProxy();
						}
						
					}, nextTime*1000);
				}else{
					log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_INIT, "Proxy init stop", "proxy init stop");
				}
			}
			
			
		}catch(ApiException e){
			log.proxyErr(FastLog.LOG_OP_STATUS_ERROR_PROXY_INIT, "Proxy api err ", "Proxy api err "+e.getMessage());
			// After an API error, another attempt is scheduled in 20 minutes unless the timer has
			// been cancelled.
			try{
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						initProxy();
					}
					
				}, 20*60*1000);
			}catch(IllegalStateException stopped){
			}
		}catch(Exception e){
			log.sdkErr(FastLog.LOG_OP_STATUS_ERROR_PROXY_INIT, "Proxy init err ", "Proxy init err "+e.getMessage());
		}
		
	}
	
	public synchronized void proxyErr(String errHost,int errPort){
		// Every report adds one to the host's lifetime count, whatever the network.
		if(proxyErrTotalMap.containsKey(errHost)){
			int num = proxyErrTotalMap.get(errHost);
			proxyErrTotalMap.put(errHost, num+1);
		}else{
			proxyErrTotalMap.put(errHost, 1);
		}
		
		// The first report for a host records 1 and goes straight to the switch logic. Later
		// reports only increment while below the network's limit: 60 on DEVICE_NETWORK_CELLULAR,
		// 20 on 3G, WiFi or unknown. On WiFi, reports 2 to 20 just count, and report 21 onward
		// reaches the switch logic without further incrementing.
		if(proxyErrTempMap.containsKey(errHost)){
			int num = proxyErrTempMap.get(errHost);
			//开始限制代理
			if(DeviceUtils.DEVICE_NETWORK==DeviceUtils.DEVICE_NETWORK_CELLULAR&&num<60){
				proxyErrTempMap.put(errHost, num+1);
				return;
			}else if(DeviceUtils.DEVICE_NETWORK==DeviceUtils.DEVICE_NETWORK_3G&&num<20){
				proxyErrTempMap.put(errHost, num+1);
				return;
			}else if(DeviceUtils.DEVICE_NETWORK==DeviceUtils.DEVICE_NETWORK_WIFI&&num<20){
				proxyErrTempMap.put(errHost, num+1);
				return;
			}else if(DeviceUtils.DEVICE_NETWORK==DeviceUtils.DEVICE_NETWORK_UNKNOWN&&num<20){
				proxyErrTempMap.put(errHost, num+1);
				return;
			}
		}else{
			proxyErrTempMap.put(errHost, 1);
		}
		
		log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_CHANGE, "Proxy chage", "errproxy is "+errHost+":"+errPort+" err times is "+String.valueOf(proxyErrTotalMap.get(errHost)));
		// A switch happens only when the failing host and port are the current ones. The reported
		// host is always in the short-term map, so it cannot be chosen again until a list refresh
		// clears the maps.
		if(errHost.equals(proxyHost)&&errPort==proxyPort){
			if(proxyList!=null){
				for(ProxyInfo listedProxy :proxyList.getProxyList()){
					ProxyInfo proxy = new ProxyInfo(listedProxy.getHost(),listedProxy.getPort());
					if(!proxyErrTempMap.containsKey(proxy.getHost())&&checkProxy(proxy)){
						proxyHost = proxy.getHost();
						proxyPort = proxy.getPort();
						useProxy = true;
						log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_CHANGE, "Proxy chage", "new proxy is "+proxyHost+":"+proxyPort);
						return;
					}
				}
			}
			// With no usable replacement, host and port are reset so both getters return null.
			log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_CHANGE, "No change, proxy is empty","Proxy is empry,");
			proxyHost = "";
			proxyPort = -1;
			useProxy = false;
		}
	}
	private boolean checkProxy(ProxyInfo proxy){
		try{
			if(proxy==null){
				log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_CHECK, "Proxy is null","Proxy is null");
				return false;
			}
			// Hosts with 200 or more lifetime errors are never probed again until a fresh list
			// clears the counts.
			if(proxyErrTotalMap.containsKey(proxy.getHost())&&proxyErrTotalMap.get(proxy.getHost())>=200){
				log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_CHECK, "Proxy err times>=5", "proxy err times >=200 proxy is "+proxy.getHost()+":"+proxy.getPort());
				return false;
			}
			// The current proxy is not re-selected while useProxy is false, so an address that was
			// switched off is not turned back on by matching it again.
			if(proxy.getHost().equals(proxyHost)&&proxy.getPort()==proxyPort&&!useProxy){
				log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_CHECK, "Proxy no change, but useproxy is false","Proxy no change, but useproxy is false, proxy is "+proxyHost+":"+proxyPort);
				return false;
			}
			// The probe is a blocking TCP connect with a 4000 ms timeout, raised to 30000 ms on
			// cellular; the channel is closed in the finally block whatever the outcome.
			SocketChannel sc = SocketChannel.open();
		    sc.socket().setKeepAlive(false);
		    sc.socket().setReuseAddress(true);
		    int timeOut = 4000;
		    try{
			    if(DeviceUtils.DEVICE_NETWORK.equals(DeviceUtils.DEVICE_NETWORK_CELLULAR)){
			    	timeOut = 30000;
			    }
			    sc.socket().connect(proxy.getSocketAddress(),timeOut);
			    // The channel is still in blocking mode, so after connect returns normally
			    // finishConnect reports the completed connection.
			    boolean connected = sc.finishConnect();
			    if(connected){
			    	log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_CHECK, "Proxy finishConnect", "Proxy finishConnect, proxy is "+proxy.getHost()+":"+proxy.getPort());
			    	return true;
			    }else{
			    	log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_CHECK, "Proxy no finishConnect", "Proxy no finishConnect, proxy is "+proxy.getHost()+":"+proxy.getPort());
			    	return false;
			    }
		    }catch(IOException t){
		    	log.proxyErr(FastLog.LOG_OP_STATUS_ERROR_PROXY_CHECK, "Connect proxy timeout", t.getMessage()+" Proxy is "+proxy.getHost()+":"+proxy.getPort()+" Timeout is "+timeOut);
				return false;
		    }catch(Exception e){
		    	log.proxyErr(FastLog.LOG_OP_STATUS_ERROR_PROXY_CHECK, "Connect proxy err", e.getMessage());
				return false;
		    }finally{
				sc.close();
		    }

		}catch(Exception t){
			log.proxyErr(FastLog.LOG_OP_STATUS_ERROR_PROXY_CHECK, "Check proxy err", t.getMessage());
		}
		return false;
	}
	
	public boolean hasProxyToken(){
		return !StringUtils.isEmpty(proxyToken);
	}
	public Map<String,String> getProxyRequestHeader(){
		EvvoNor sdk= EvvoNor.getInstance();
		Map<String,String> headerMap = new HashMap<String,String>();
		
		// Without a token the header uses cmd 1 and authenticates with deviceId plus a "code" made
		// from appId + package name + appKey. The package name falls back to the device package
		// when the server sent none. Once setProxyResponseHeader has stored a token, cmd 2 sends
		// that token instead.
		if(StringUtils.isEmpty(proxyToken)){
			headerMap.put("cmd", "1");
			headerMap.put("user-agent", sdk.getAppId()+":"+proxyDevId);
			headerMap.put("deviceId", proxyDevId);
			// sdkopts concatenates the network type, platform code and current image compress
			// ratio.
			headerMap.put("sdkopts", DeviceUtils.DEVICE_NETWORK+DeviceUtils.DEVICE_PLATFORM_CODE+getImageCompressRadio());
			if(StringUtils.isEmpty(pname)){
				pname=DeviceUtils.DEVICE_PACKAGE;
			}
			headerMap.put("code", this.makeauthkey(sdk.getAppId()+pname+sdk.getAppKey()));
		}else{
			headerMap.put("cmd", "2");
			headerMap.put("user-agent", sdk.getAppId()+":"+proxyDevId);
			headerMap.put("sdkopts", DeviceUtils.DEVICE_NETWORK+DeviceUtils.DEVICE_PLATFORM_CODE+getImageCompressRadio());
			headerMap.put("token", proxyToken);
		}	
		return headerMap;
	}
	
	public void setProxyResponseHeader(String auth,String token){
		log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_PROXY_AUTH, "Response auth", "auth:"+auth);
		// Auth values: "0" changes nothing; "1" stores a non-empty token; "2" clears the token so
		// the next request authenticates again with cmd 1. "3" disables the proxy and stops
		// refreshes; "4" disables it until a later selection succeeds.
		if("0".equals(auth)){
			
		}else if("1".equals(auth)){
			if(!StringUtils.isEmpty(token)){
				proxyToken = token;
			}
			
		}else if("2".equals(auth)){
			proxyToken = "";
		}else if("3".equals(auth)){
			useProxy = false;
			initEnabled = false;
		}else if("4".equals(auth)){
			useProxy = false;
		}  
	}
	
	
	/**
	 * Requires useProxy, and on cellular or WiFi requires both the server app config and the user
	 * config to allow acceleration; other network types skip the config checks.
	 */
	public boolean isUseProxy(){
		if(!useProxy){
			log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_USEPROXY_FLAG, "isUseProxy", "useProxy="+useProxy);
			return false;
		}else{
			EvvoNor sdk= EvvoNor.getInstance();
			if(DeviceUtils.DEVICE_NETWORK.equals(DeviceUtils.DEVICE_NETWORK_CELLULAR)){
				if(!sdk.appConfig.isCellularAccelerated()){
					log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_USEPROXY_FLAG, "isUseProxy", "appConfig isCellularAccelerated="+sdk.appConfig.isCellularAccelerated());
					return false;
				}
				if(!sdk.userConfig.isCellularAccelerated()){
					log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_USEPROXY_FLAG, "isUseProxy", "userConfig isCellularAccelerated="+sdk.userConfig.isCellularAccelerated());
					return false;
				}
			}else if(DeviceUtils.DEVICE_NETWORK.equals(DeviceUtils.DEVICE_NETWORK_WIFI)){
				if(!sdk.appConfig.isWifiAccelerated()){
					log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_USEPROXY_FLAG, "isUseProxy", "appConfig isWifiAccelerated="+sdk.appConfig.isWifiAccelerated());
					return false;
				}
				if(!sdk.userConfig.isWifiAccelerated()){
					log.proxyDebug(FastLog.LOG_OP_STATUS_DEBUG_USEPROXY_FLAG, "isUseProxy", "userConfig isWifiAccelerated="+sdk.userConfig.isWifiAccelerated());
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Returns the user's ratio only when the app config allows compression on the current network,
	 * and the zero constant otherwise.
	 */
	public String getImageCompressRadio(){
		EvvoNor sdk= EvvoNor.getInstance();
		if(DeviceUtils.DEVICE_NETWORK.equals(DeviceUtils.DEVICE_NETWORK_CELLULAR)){
			if(!sdk.appConfig.isCellularCompressed()){
				return UserConfig.IMAGE_COMPRESS_RADIO_ZERO;
			}else{
				return sdk.userConfig.getImageCompressRadioValue();
			}
		}else if(DeviceUtils.DEVICE_NETWORK.equals(DeviceUtils.DEVICE_NETWORK_WIFI)){
			if(!sdk.appConfig.isWifiCompressed()){
				return UserConfig.IMAGE_COMPRESS_RADIO_ZERO;
			}else{
				return sdk.userConfig.getImageCompressRadioValue();
			}
		}else{
			return UserConfig.IMAGE_COMPRESS_RADIO_ZERO;
		}
	}
	/**
	 * A cancelled java.util.Timer cannot schedule again, so later initProxy calls can still fetch
	 * a list but cannot reschedule.
	 */
	public void stopProxy(){
		if(timer!=null){
			timer.cancel();
		}
		useProxy = false;
	}

	public int getProxyPort() {
		return proxyPort;
	}


	/**
	 * These setters bypass checkProxy and leave useProxy unchanged.
	 */
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}


	public String getProxyHost() {
		return proxyHost;
	}


	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}
	
}
