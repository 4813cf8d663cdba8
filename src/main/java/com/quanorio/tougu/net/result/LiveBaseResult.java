package com.quanorio.tougu.net.result;

import java.io.Serializable;

/**
 * Description: 直播的所有返回格式基类
 */
public class LiveBaseResult implements Serializable {

}
