/*
 * Builds a page comparing request timings without and with the SDK. It reads the "fast.html"
 * asset, fills its two placeholders from the per-domain records returned by the SDK database's
 * staticLog(), and loads the result into a WebView that fills a LinearLayout. Each map key becomes
 * one chart category, with a pair of {y, count} points per category, one per series. When the map
 * is empty the placeholders are never filled and nothing is loaded, so the screen stays blank.
 */
package com.evvonor.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evvonor.db.FastDbLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

/**
 * 类说明： 用于性能测试log的webview
 * 
 * 
 */
public class FastLogActivity extends Activity{

	private WebView webView;
	private LinearLayout layout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 创建LinearLayout  
		layout = new LinearLayout(this);  
		// 设置要使用的View  
		setContentView(layout);
		
		webView = new WebView(this);
		
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);

		layout.addView(webView);
		
		String html = readFile(this,"fast.html");
		EvvoNor sdk= EvvoNor.getInstance();
		Map<String, FastDbLog> logMap = sdk.db.staticLog();
		StringBuffer domainSB = new StringBuffer();
		StringBuffer srcSB = new StringBuffer();
		StringBuffer proxySB = new StringBuffer();
		// Three lists are built in the same pass so that entry i of each refers to the same
		// domain; for example, domains a and b give "'a','b'," plus two {y:…,count:…} entries per
		// series, each list ending in a comma.
		for(Iterator<String> it =logMap.keySet().iterator();it.hasNext();){
			String domain = it.next();
			FastDbLog log = logMap.get(domain);
			domainSB.append("'"+domain+"',");
			srcSB.append("{y:"+log.getSrcCountTimeAvg()+",count:"+log.getSrcCount()+"},");
			proxySB.append("{y:"+log.getProxyCountTimeAvg()+",count:"+log.getProxyCount()+"},");
			
		}
		// Each list drops its trailing comma here; with no domains this block is skipped,
		// including the WebView setup and load.
		if(domainSB.length()>0){
			String domainStr = domainSB.substring(0, domainSB.length()-1);
			String srcStr = srcSB.substring(0, srcSB.length()-1);
			String proxyStr = proxySB.substring(0, proxySB.length()-1);
			
		    // The tokens "#DomainLis#" and "#SeriesData#" must match the asset text exactly, and
		    // String.replace substitutes every occurrence.
		    html = html.replace("#DomainLis#", domainStr);
		    String seriesStr = "{name: '不使用SDK',data: ["+srcStr+"]}, {name: '使用SDK',data: ["+proxyStr+"]}";
		    html = html.replace("#SeriesData#", seriesStr);
		    
		        WebSettings settings = webView.getSettings();
		        settings.setDefaultTextEncodingName("utf-8");
		        // set webview's setting
		        webView.getSettings().setJavaScriptEnabled(true);
		        webView.getSettings().setPluginsEnabled(true);  
		        // With the asset folder as the base URL, relative script and style references in
		        // the HTML resolve to files shipped in the app's assets.
		        String baseUrl = "file:///android_asset";
		        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);  
		}
	
	}
	
	//读取文本文件中的内容

    public static String readFile(Context context,String assetName) {

        // Lines are appended without separators, so line breaks in the asset are dropped. A
        // missing asset or read error is only logged, and the text read so far is returned,
        // possibly empty but never null.
        InputStream instream = null;

        StringBuffer builder = new StringBuffer();

        try {
            instream = context.getResources().getAssets().open(assetName);

            if (instream != null) {

                InputStreamReader inputreader = new InputStreamReader(instream);

                BufferedReader buffreader = new BufferedReader(inputreader);

                String line = "";

                while ((line = buffreader.readLine()) != null) {

                    builder.append(line);

                }
                instream.close();

            }

        } catch (FileNotFoundException e) {

            Log.d("TestFile", "The File doesn't not exist.");

        } catch (IOException e) {

            Log.d("TestFile", e.getMessage());

        }finally{
        	// This close covers the case where reading threw before the close inside the try block
        	// was reached.
        	if(null != instream){
        		try {
					instream.close();
				} catch (Exception e) {
				}
        	}
        }

        return builder.toString();

    }

}
