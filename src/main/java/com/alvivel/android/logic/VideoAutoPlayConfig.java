/*
 * Keeps one shared video autoplay mode, stored in preferences as the enum ordinal. getInstance
 * builds the instance lazily, and its constructor loads the saved mode; setMode saves the mode and
 * broadcasts event 5 with its ordinal and the mode itself; getMode reloads the mode and then falls
 * back to ANYNET when the field is null.
 */
package com.alvivel.android.logic;

import com.alvivel.android.R;

import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventManager;

public class VideoAutoPlayConfig {
	
	private static VideoAutoPlayConfig instance=null;
	
	Config config=Config.ANYNET;
	
	public boolean initialized=false;
	
	/** 本次运行中用户已同意用移动网络播放（不保存） */
	public boolean allowMobileNetwork=false;
	
	private VideoAutoPlayConfig(){
		loadConfig();
	}
	
	public static VideoAutoPlayConfig getInstance(){
		if(instance==null){
			instance=new VideoAutoPlayConfig();
		}
		return instance;
	}
	
	public void setMode(Config mode) {
		config=mode;
		saveConfig();
		EventManager.instance().broadcast(5, mode.ordinal(), 0, mode);
	}
	

	public Config getMode() {
		if(config==null){
			loadConfig();
		}
		if(config==null){
			config=Config.ANYNET;
		}
		return config;
	}
	
	public void loadConfig(){
		try {
			// An unknown stored ordinal, say 7, leaves config null; getMode then reloads and falls
			// back to ANYNET.
			config=Config.findItemByOrdinal(PreferenceHelper.instance().getInt("VideoAutoPlayConfig", Config.ANYNET.ordinal() ));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveConfig(){
		try{
			// Because the ordinal is what gets saved, reordering the constants changes what stored
			// values mean.
			PreferenceHelper.instance().setInt("VideoAutoPlayConfig", config.ordinal());
			PreferenceHelper.instance().commitSetting();
		}catch(Exception e){
			
		}
	}

	public enum Config {
		ANYNET(RT.getString( R.string.ANYNET)),
		ONLYWIFI(RT.getString( R.string.ONLYWIFI)),
		NOTPLAY(RT.getString( R.string.NOTPLAY));
		
		private Config(String des) {
			this.des = des;
		}

		private String des=null;

		public String getDes() {
			return des;
		}
		
		/**
		 * Returns null when no constant has the given ordinal, including negative values.
		 */
		public static Config findItemByOrdinal(int ordinal){
			Config mode=null;
			for(Config r:Config.values()){
				if(r.ordinal()==ordinal){
					mode=r;
					break;
				}
			}
			return mode;
		}
		
	}
}
