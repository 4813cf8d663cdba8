/*
 * Public-field holder of a strategy's name, label, three float rates and net-asset series;
 * indicators starts as an empty list, while netAssetDate, netAssetValue and netAsset stay null
 * until assigned.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class Strategy {
   public int id;
   public String label;
   public String name;
   public float returnRate;
   public float successRate;
   public float maxDrawDown;
   public List<StrategyIndicator> indicators = new ArrayList<>();
   public Integer[] netAssetDate;
   public float[] netAssetValue;
   public ArrayList<float[]> netAsset;


   public class Indicators {
       String first;
       String second;
   }
}
