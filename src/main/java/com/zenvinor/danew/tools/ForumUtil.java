/*
 * Replaces each "[attachment=ID]" marker in forum content with an HTML img tag, taking the URL
 * from the JSON object's value for key ID. Keys and URLs are first copied into parallel arrays,
 * and then each marker is substituted.
 */
package com.zenvinor.danew.tools;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumUtil {
	public String setContent(String content, JSONObject jsonObj) {
		// Both arrays are sized to the key count and filled in the JSON object's key iteration
		// order.
		String[] imgId = new String[jsonObj.length()];
		String[] imgUrl = new String[imgId.length];
		Iterator<String> i = jsonObj.keys();
		int j = 0;
		while (i.hasNext()) {
			imgId[j] = i.next();
			try {
				// If getString fails, this slot stays null and the tag becomes "<img src='null'
				// />".
				imgUrl[j] = jsonObj.getString(imgId[j]);
				System.out.println(imgUrl[j]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			j++;
		}	
		for (j = 0; j < imgId.length; j++) {
			// String.replace substitutes every occurrence; for example, key "12" with value u
			// turns each "[attachment=12]" into "<img src='u' />".
			content = content.replace("[attachment=" + imgId[j] + "]",
					getImageHtml(imgUrl[j]));
		}
		System.out.println(content);
		return content;
	}
	
	public String getImageHtml(String imgUrl) {
		// The URL is inserted as given inside single quotes, with no escaping.
		return "<img src='" + imgUrl + "' />";
	}
}
