/*
 * Flattens a manifest JSON document into one map per file. getFileList reads "rootpath" and the
 * "wwwroot" array, and forEachFile walks that array recursively. It descends into "children" for
 * folder entries and emits a map with url, path, version and zeroed state and action for every
 * other entry. loadManifest has an empty body.
 */
package com.pingan.core.happy;

import com.pingan.core.happy.http.HttpHelper;
import com.pingan.core.happy.http.util.FileUtil;
import com.pingan.core.happy.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App的文件清单管理类
 * 
 *
 */
public class ManifestManager {
	public static final String TAG = ManifestManager.class.getSimpleName();

	private static ManifestManager instance;
	
	private ManifestManager(){
	}

	public static ManifestManager getInstance() {
		if(instance == null) {
			instance = new ManifestManager();
		}
		return instance;
	}
	
	public void loadManifest(){
	}
	
	/**
	 * 解析模块文件清单（Manifest.js），提炼其中的文件路径
	 * @param json Manifest.js 所包含json字符串
	 * @param version Manifest版本
	 * @return
	 */
	public List<HashMap<String, String>> getFileList(String json, String version, String baseUrl){
		// A null json gives null, but malformed JSON gives the list gathered so far, possibly
		// empty, because the JSONException is caught below.
		if(json == null)
			return null;
		
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();  
			
		try {
			JSONObject jsonObject = new JSONObject(json);
			String rootPath = jsonObject.optString("rootpath");
			String rootName = null;
			// rootName keeps the leading slash: "a/b" gives "/b", while "b" with no slash is used
			// unchanged.
			int idx = rootPath.lastIndexOf("/");
			if(idx == -1) {
				rootName = rootPath;
			}
			else {
				rootName = rootPath.substring(idx);
			}
			
			PALog.d(TAG, "rootpath=" + rootPath + " rootname=" + rootName + " version=" + version);
			forEachFile(jsonObject.getJSONArray("wwwroot"), rootName, version, baseUrl, list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	private void forEachFile(JSONArray jsonArray, String rootName, String version, String baseUrl, List<HashMap<String, String>> list)
		throws JSONException{
		int length = jsonArray.length();
		
		for(int i=0; i<length; i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			HashMap<String, String> map = null;
			// Only the string "1" marks a folder; a missing "folder" field defaults to "0".
			boolean isFolder = "1".equals(object.optString("folder", "0")) ? true : false;  
			String name = object.optString("name", "");		//相对于rootName的路径，以"/"开头时相对于host
			String lastModified = object.optString("lastModified", "");
			// For a folder, this joined path becomes the child call's rootName, so nested names
			// build on their parent's path.
			String path = FileUtil.splitJointPath(rootName, name);
			String url = FileUtil.splitJointPath(baseUrl, path);
			
			if(name.startsWith("/")){
				// Only the URL is rebased on the host; path still joins rootName and name.
				url= FileUtil.splitJointPath(HttpHelper.getHostFromUrl(baseUrl), name);
				PALog.w(TAG, "相对host路径的文件："+url);
			}
			if(isFolder) {	//对于子文件夹，则递归调用子文件夹中的所有文件
				forEachFile(object.getJSONArray("children"), path, version, baseUrl, list);
			}
			else {
				map = new HashMap<String, String>();
				map.put(Constant.Manifest.URL, url);
				map.put(Constant.Manifest.PATH, path);
				// Always "0" here, since folder entries take the recursive branch and never reach
				// this map.
				map.put(Constant.Manifest.IS_FOLDER, isFolder ? "1" : "0");
				map.put(Constant.Manifest.LAST_MODIFIED, lastModified);
				map.put(Constant.Manifest.STATE, "0");
				map.put(Constant.Manifest.VERSION, version);
				map.put(Constant.Manifest.ACTION, "0");
				list.add(map);
			}
		}	
	}
}
