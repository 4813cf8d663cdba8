/*
 * Reads the XML resource named by configName into static lookup tables: flat name/value pairs in
 * configMap and repeated ITEM groups in listMap. init() walks the document once with a pull
 * parser, using flags to track whether the current element belongs to the active environment block
 * and whether it sits inside a list. getConfig and getList read those tables afterwards.
 * reSetConfigTAG forces a second pass with an environment override. The maps are never cleared, so
 * keys that the new pass does not set keep their earlier values.
 */
package com.pingan.core.happy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.pingan.core.happy.log.PALog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Stores internal configuration for Finance
 */
public class PAConfig {

  protected static final String TAG = PAConfig.class.getSimpleName();

  /** Name of the file containing Finance configuration */
  public static String configName = "config_pa_finance";

  /**
   * Flag indicating we're initialized.
   */
  private static boolean IS_INIT = false;

  /**
   * Flat settings keyed by element name. The CONFIG_TAG entry is stored here too.
   */
  private static HashMap<String, String> configMap = new HashMap<String, String>();

  /**
   * Maps each element that has type="list" to its ITEM children, each of which is a map of child
   * name to value.
   */
  private static HashMap<String, ArrayList<HashMap<String, String>>> listMap = new HashMap<String, ArrayList<HashMap<String, String>>>();

  /**
   * When set, overrides the CONFIG_TAG value read from the XML.
   **/
  private static String configTAG = null;

  /**
   * Runs at most once per IS_INIT cycle. A null context returns before the flag is set, so a later
   * call can retry. A missing resource sets the flag first, so it is not looked up again until
   * reSetConfigTAG.
   */
  @SuppressLint("NewApi")
  public static void init(Context context) {
    PALog.w(TAG, TAG + ".init() IS_INIT=" + IS_INIT + ": " + context);
    if (context == null) {
      PALog.i(TAG, "There is no Context. Is this on the lock screen?");
      return;
    }

    if (IS_INIT) {
      return;
    }
    IS_INIT = true;

    int resId = context.getResources().getIdentifier(configName, "xml", context.getPackageName());
    if (resId == 0) {
      PALog.w(TAG, configName + ".xml missing. Ignoring...");
      return;
    }

    PALog.i(TAG, "init " + TAG + " begin =======================");

    XmlResourceParser parser = context.getResources().getXml(resId);
    HashMap<String, String> mItem = null;
    ArrayList<HashMap<String, String>> mList = null;
    boolean isListTag = false;
    boolean isRandIdInList = false;
    boolean isCurrentTag = false;
    String currentListTag = "";
    String currentConfigTag = "";
    // Stays true until the first TAG element, so elements placed before any TAG block apply to
    // every environment.
    boolean isAllTAG = true;

    // The loop starts from -1 rather than START_DOCUMENT, so the first pass only advances the
    // parser.
    int eventType = -1;
    while (eventType != XmlResourceParser.END_DOCUMENT) {
      String name = null;
      if (eventType == XmlResourceParser.START_TAG) {
        name = parser.getName();

        if (name.equalsIgnoreCase("CONFIG_TAG")) {
          String value = parser.getAttributeValue(null, "value");
          // configTAG, when set, replaces the XML value. Either way, the chosen name is what later
          // TAG blocks are matched against.
          if (configTAG == null) {
            if (value != null && !"".equals(value.trim())) {
              configMap.put(name, value);
              PALog.w(TAG, "当前配置的环境configTag=" + value);
              currentConfigTag = value;
            }
          } else {
            currentConfigTag = configTAG;
            configMap.put(name, configTAG);
          }
        } else if (name.equalsIgnoreCase("TAG")) {
          // From here on, only elements inside a TAG whose name attribute equals the current
          // config tag are read. For example, with CONFIG_TAG value="prd", <TAG name="prd"><host
          // value="a"/></TAG> stores host=a, and the same element under name="uat" is skipped.
          isAllTAG = false;
          String tagName = parser.getAttributeValue(null, "name");
          if (tagName != null && currentConfigTag.equals(tagName.trim())) {
            isCurrentTag = true;
          }
        } else if (isAllTAG || isCurrentTag) {
          String value = parser.getAttributeValue(null, "value");
          String type = parser.getAttributeValue(null, "type");
          // A list element starts a fresh list, replacing any earlier list of the same name.
          if (type != null && "list".equalsIgnoreCase(type.trim())) {
            mList = new ArrayList<HashMap<String, String>>();
            listMap.put(name, mList);
            isListTag = true;
            currentListTag = name;
          }

          if (isListTag) {
            if (name.equalsIgnoreCase("ITEM")) {
              mItem = new HashMap<String, String>();
              mList.add(mItem);
              isRandIdInList = true;
            } else if (isRandIdInList) {
              if (value != null && !"".equals(value.trim())) {
                PALog.d(TAG, "currentListTag = " + currentListTag + " " + name + " = " + value);
                mItem.put(name, value);
              }
            }
          } else {
            if (value != null && !"".equals(value.trim())) {
              configMap.put(name, value);
              PALog.d(TAG, name + " = " + value);
            }
          }
        }

      } else if (eventType == XmlResourceParser.END_TAG) {
        name = parser.getName();
        if (name.equalsIgnoreCase("TAG")) {
          isCurrentTag = false;
        } else if (name.equalsIgnoreCase(currentListTag)) {
          isListTag = false;
        } else if (isListTag) {
          if (name.equalsIgnoreCase("ITEM")) {
            isRandIdInList = false;
          }
        }
      }

      try {
        eventType = parser.next();
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    PALog.i(TAG, "init " + TAG + " end =======================");

  }


  public static HashMap<String, String> getConfigMap() {
    return configMap;
  }


  public static String getConfig(String name) {
    return configMap.get(name);
  }

  public static ArrayList<HashMap<String, String>> getList(String name) {
    return listMap.get(name);
  }

  public static String getConfigTAG() {
    return configTAG;
  }


  /**
   * Stores the override before clearing IS_INIT, so the re-run picks it up when matching TAG
   * blocks.
   */
  public static void reSetConfigTAG(Context context, String tag) {
    PAConfig.configTAG = tag;
    IS_INIT = false;
    init(context);
  }


}
