/*
 * Manages cached splash-ad files in a fixed folder under external storage. Each ad is stored as a
 * ".info" metadata file and a ".pic" image file, and an 8-digit end date is embedded in each file
 * name. Reading first prunes expired files and then picks the ".info" entry with the latest name
 * date. The folder can also be emptied outright before new downloads. If storage is not mounted,
 * every method does nothing and reading returns null.
 */
package com.quanorio.tougu.net.result.tougu;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.ADData;

public class ADFileOption {
	
	
	/**
	 * Pruning runs before selection, so an expired ad cannot be returned.
	 */
	public static ADData getDrawableAdFromLocal() throws IOException{
		deleteNousePicture();
		return getOldestData();
	}
	
	
	/**
	 * Returns null when storage is missing, the folder is absent or it holds no ".info" file; read
	 * errors from a file propagate as IOException.
	 */
	public static ADData getOldestData() throws IOException{
		ADData adData=null;
		File sdDir=getSDPath();
		if(sdDir!=null){
			File adDir=new File(sdDir,"new_jrj/jrj/splash");
			if(adDir.exists()){
				File[] files=adDir.listFiles(new FileFilter() {
					public boolean accept(File file) {
						if(file.getName().endsWith(".info")){
							return true;
						}
						return false;
					}
				});
				if(files!=null&&files.length!=0){
					adData=getOldestData(adDir,files);
				}
			}
		}
		return adData;
	}
	
	/**
	 * Loads every file, then keeps the one whose name date sorts highest. The current pick's
	 * stored end date is compared against each file name's date.
	 */
	private static ADData getOldestData(File dir,File[] files) throws IOException{
		ADData oldest=new ADData();
		// Sentinel: any 8-digit date sorts above "000000", so it survives only when no file name
		// held a valid date, and it then yields null below.
		oldest.setEnddata("000000");
		for(File file:files){//读取文件
			DataInputStream dis=new DataInputStream(new FileInputStream(file));
			ADData adData=new ADData();
			try{
				adData.readObject(dis);
			}finally{
				dis.close();
			}
			String endDate=getEndDate(file.getName());
			if(endDate!=null){
				// Plain string order works because both sides are fixed-width digits; for example,
				// the sentinel compared with 12345678 is negative, so that file replaces it.
				if(oldest.getEnddata().compareTo(endDate)<0){
					oldest=adData;
				}
			}
			
		}
		// The result needs an image file name, because the local path is built from the folder
		// plus that name.
		if(oldest==null||oldest.getEnddata()==null){
			oldest=null;
		}else if(oldest.getEnddata().equals("000000")){
			oldest=null;
		}else if(oldest!=null&&dir!=null){
			if(oldest.getImageFileName()==null){
				oldest=null;
			}else{
				File aFile=new File(dir,oldest.getImageFileName());
				oldest.setLocaPath(aFile.getAbsolutePath());
			}
		}
		return oldest;
	}
	

	/**
	 * Returns the external storage root only while it is mounted, otherwise null.
	 */
	private static File getSDPath(){ 
		//判断sd卡是否存在 
		boolean sdCardExist = Environment.getExternalStorageState().equals( 
		Environment.MEDIA_MOUNTED);    
		if   (sdCardExist)   {                               
		//获取根目录 
		File sdDir = Environment.getExternalStorageDirectory();//获取跟目录  
		return sdDir; 
		}   
		return null; 
	}
	
	
	
	/**
	 * Removes every ".info" and ".pic" file, whatever its date, so a new set can be downloaded.
	 */
	public static void deletePictureForce(){
		File sdDir=getSDPath();
		if(sdDir!=null){
			File adDir=new File(sdDir,"new_jrj/jrj/splash");
			if(adDir.exists()){
				File[] files=adDir.listFiles(new FileFilter() {
					public boolean accept(File file) {
						if(file.getName().endsWith(".info")||file.getName().endsWith(".pic")){
							return true;
						}
						return false;
					}
				});
				if(files!=null&&files.length!=0){
					int[] deleteResult=new int[files.length];
					for(int i=0;i<files.length;i++){
						files[i].getName();
						deleteResult[i]=files[i].delete()?1:0;
					}
				}
			}
		}
	}
	
	
	/**
	 * Deletes expired or badly named cache files, keeping those still in date.
	 */
	private static void deleteNousePicture(){
		File sdDir=getSDPath();
		if(sdDir!=null){
			File adDir=new File(sdDir,"new_jrj/jrj/splash");
			if(adDir.exists()){
				File[] files=adDir.listFiles(new FileFilter() {
					public boolean accept(File file) {
						if(file.getName().endsWith(".info")||file.getName().endsWith(".pic")){
							return true;
						}
						return false;
					}
				});
				if(files!=null&&files.length!=0){
					// A single file on its own is deleted without checking its date.
					if(files.length==1){
						files[0].delete();
					}else{
						// Today as yyyyMMdd, so it compares against file dates as a same-width
						// string.
						String systemDate=DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
						int[] deleteResult=new int[files.length];
						for(int i=0;i<files.length;i++){
							String endDate=getEndDate(files[i].getName());
							if(endDate==null){
								files[i].delete();
							}else if(systemDate.compareTo(endDate)>0){
								deleteResult[i]=files[i].delete()?1:0;
							}
						}
					}
				}
			}
		}
	}
	
	
	private long compareDate(String afterDate,String briforeDate){
		long result;
		result=Long.parseLong(afterDate)-Long.parseLong(briforeDate);
		return result;
	}
	
	
	
	/**
	 * Splits on "_" and needs exactly five parts with an 8-digit fourth part;
	 * "p_q_r_12345678_s.info" gives "12345678", while "p_q.info" gives null.
	 */
	private static String getEndDate(String fileName){
		String[] array=fileName.split("_");
		if(array!=null){
			if(array.length==5){
				if(array[3].matches("[0-9]{8}")){
					return array[3];
				}
			}
		}
		return null;
	}
	
}
