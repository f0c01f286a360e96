/*
 * Builds a room's level from a JSON asset. It reads levels/<type>_<level>.json into a string, then
 * fills mRoom from the "options", "primary_elem", "secondary_elem" and "enemy" sections in that
 * order. options creates the Trajectory and the Penguin first, because every later object is
 * constructed with mRoom.Penguin. Each created object goes into its Room field or array and is
 * also added to mRoom.arr. Each JSONException is printed and skipped, so a missing section or a
 * bad entry leaves that part unbuilt while the rest continues.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelCreator extends GameRenderer {
	
	protected Room mRoom;
	protected Activity mActivity;

	/**
	 * Replaced by a new array for each cockroach entry.
	 */
	private Point[] sPoints;
	/**
	 * A field, so a spider whose dir is neither "down" nor "up" keeps the value left by the
	 * previous spider, or false if there was none.
	 */
	private boolean sDown;
	
	public LevelCreator(Activity context, Room room) {
		super(context);
		
		mActivity = context;
		mRoom = room;
	}
	
	/**
	 * The file name joins both numbers, e.g. type 2 and level 5 open levels/2_5.json.
	 */
	public void createLevel(int type, int level) throws JSONException, IOException
	{	
		InputStream iStream = null;
		try {
			iStream = mActivity.getAssets().open("levels/" + String.valueOf(type) + "_" + String.valueOf(level) + ".json");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reads in chunks of up to 1024 chars, appending only readCount chars each time, with the
		// platform default charset.
		InputStreamReader input = new InputStreamReader(iStream);
		StringBuffer dataBuffer = new StringBuffer(1000);
		char[] readData = new char[1024];
		int readCount = 0;
		try {
			while((readCount = input.read(readData)) != -1) {
				dataBuffer.append(readData, 0, readCount);
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		JSONObject jObj = null;
		JSONArray json_primary_elem = null;
		JSONArray json_secondary_elem = null;
		JSONArray json_enemies = null;
		JSONObject json = null;
		try {
			json = (new JSONObject(dataBuffer.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jObj = json.getJSONObject("options");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jObj != null){
			try {
				// Every coordinate is read as a string and parsed with Integer.parseInt, so values
				// must read as whole numbers; other text raises NumberFormatException, which these
				// catch blocks do not handle. start_x and start_y serve as both the path start and
				// the penguin start.
				mRoom.mPath = new Trajectory(mActivity, Integer.parseInt(jObj.getString("start_x")), Integer.parseInt(jObj.getString("start_y")), Integer.parseInt(jObj.getString("end_x")), Integer.parseInt(jObj.getString("end_y")), Integer.parseInt(jObj.getString("points")));
				// The Penguin takes the Trajectory just made, so this line must follow the one
				// above.
				mRoom.Penguin = new Penguin(mActivity, 111, 111, Integer.parseInt(jObj.getString("start_x")), Integer.parseInt(jObj.getString("start_y")), mRoom.mPath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			json_primary_elem = json.getJSONArray("primary_elem");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(json_primary_elem!=null) {
			// Counts every entry, even one that later fails, and is set even when type is outside
			// 1 to 6 and no objects are made.
			mRoom.N_COLLECT = json_primary_elem.length();
			
			// type alone picks the collectible kind (1 Candy, 2 Fish, 3 Strawberry, 4 Sausage, 5
			// Cookie, 6 Icecream), each with its own sprite size.
			if(type == 1) {
				mRoom.Candy = new Candy[json_primary_elem.length()];
				for(int i=0;i<json_primary_elem.length();i++){
					try {
						// If this entry fails, its array slot stays null and nothing is added to
						// arr for it.
						JSONObject s = json_primary_elem.getJSONObject(i);
						mRoom.Candy[i] = new Candy(mActivity, 34, 58, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Candy[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  	}
			}
			
			if(type == 2) {
				mRoom.Fish = new Fish[json_primary_elem.length()];
				for(int i=0;i<json_primary_elem.length();i++){
					try {
						JSONObject s = json_primary_elem.getJSONObject(i);
						mRoom.Fish[i] = new Fish(mActivity, 47, 47, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Fish[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  	}
			}
			
			if(type == 3) {
				mRoom.Strawberry = new Strawberry[json_primary_elem.length()];
				for(int i=0;i<json_primary_elem.length();i++){
					try {
						JSONObject s = json_primary_elem.getJSONObject(i);
						mRoom.Strawberry[i] = new Strawberry(mActivity, 36, 58, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Strawberry[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  	}
			}
			
			if(type == 4) {
				mRoom.Sausage = new Sausage[json_primary_elem.length()];
				for(int i=0;i<json_primary_elem.length();i++){
					try {
						JSONObject s = json_primary_elem.getJSONObject(i);
						mRoom.Sausage[i] = new Sausage(mActivity, 47, 47, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Sausage[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  	}
			}
			
			if(type == 5) {
				mRoom.Cookie = new Cookie[json_primary_elem.length()];
				for(int i=0;i<json_primary_elem.length();i++){
					try {
						JSONObject s = json_primary_elem.getJSONObject(i);
						mRoom.Cookie[i] = new Cookie(mActivity, 47, 47, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Cookie[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  	}
			}
			
			if(type == 6) {
				mRoom.Icecream = new Icecream[json_primary_elem.length()];
				for(int i=0;i<json_primary_elem.length();i++){
					try {
						JSONObject s = json_primary_elem.getJSONObject(i);
						mRoom.Icecream[i] = new Icecream(mActivity, 32, 87, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Icecream[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  	}
			}
		}
		
		
		
		try {
			json_secondary_elem = json.getJSONArray("secondary_elem");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(json_secondary_elem!=null){
			// Lamps are 47 by 47 for every type.
			mRoom.Lamp = new Lamp[json_secondary_elem.length()];
			for(int i=0;i<json_secondary_elem.length();i++){
				try {
					JSONObject s = json_secondary_elem.getJSONObject(i);
					mRoom.Lamp[i] = new Lamp(mActivity, 47, 47, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
					mRoom.arr.add(mRoom.Lamp[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		  	}
		}
		
		
		
		try {
			json_enemies = json.getJSONArray("enemy");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(json_enemies!=null){
			for(int i=0;i<json_enemies.length();i++){
				try {
					JSONObject s = json_enemies.getJSONObject(i);
					// Each entry is compared with every name, and a type matching none is skipped.
					// Room has one field per kind, so a second entry of the same kind replaces the
					// field while both objects stay in arr.
					if(s.getString("type").equalsIgnoreCase("outlet")){
						mRoom.Outlet = new Outlet(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Outlet);
					}
					if(s.getString("type").equalsIgnoreCase("shoe")){
						mRoom.Shoe = new Shoe(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Shoe);
					}
					if(s.getString("type").equalsIgnoreCase("pillow")){
						mRoom.Pillow = new Pillow(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Pillow);
					}
					if(s.getString("type").equalsIgnoreCase("plate")){
						mRoom.Plate = new Plate(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Plate);
					}
					if(s.getString("type").equalsIgnoreCase("soap")){
						mRoom.Soap = new Soap(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Soap);
					}
					if(s.getString("type").equalsIgnoreCase("sock")){
						mRoom.Sock = new Sock(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Sock);
					}
					if(s.getString("type").equalsIgnoreCase("teapot")){
						mRoom.Teapot = new Teapot(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Teapot);
					}
					if(s.getString("type").equalsIgnoreCase("towel")){
						mRoom.Towel = new Towel(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Towel);
					}
					if(s.getString("type").equalsIgnoreCase("umbrella")){
						mRoom.Umbrella = new Umbrella(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Umbrella);
					}
					
					if(s.getString("type").equalsIgnoreCase("book")){
						mRoom.Book = new Book(mActivity, 56, 87, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Book);
					}
					if(s.getString("type").equalsIgnoreCase("frame")){
						mRoom.Frame = new Frame(mActivity, 79, 92, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Frame);
					}
					if(s.getString("type").equalsIgnoreCase("glove")){
						mRoom.Glove = new Glove(mActivity, 79, 91, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), mRoom.Penguin);
						mRoom.arr.add(mRoom.Glove);
					}
					
					// A cockroach has no x and y. It follows its "points" list starting from the
					// "start" value, and a point that fails to parse leaves a null in sPoints.
					if(s.getString("type").equalsIgnoreCase("cockroach")){
						JSONArray json_points = null;
						try {
							json_points = s.getJSONArray("points");
						
							sPoints = new Point[json_points.length()];
							for(int d=0;d<json_points.length();d++){
								JSONObject point;
								try {
									point = json_points.getJSONObject(d);
									sPoints[d] = new Point(Integer.parseInt(point.getString("x")), Integer.parseInt(point.getString("y")));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							mRoom.Cockroach = new Cockroach(mActivity, 131, 131, json_points.length(), sPoints, Integer.parseInt(s.getString("start")), mRoom.Penguin);
							mRoom.arr.add(mRoom.Cockroach);
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
					if(s.getString("type").equalsIgnoreCase("spider")){
						if(s.getString("dir").equalsIgnoreCase("down") ) sDown = true;
						else if(s.getString("dir").equalsIgnoreCase("up") ) sDown = false;
						mRoom.Spider = new Spider(mActivity, 111, 111, Integer.parseInt(s.getString("x")), Integer.parseInt(s.getString("y")), Integer.parseInt(s.getString("yUp")), Integer.parseInt(s.getString("yDown")), sDown, mRoom.Penguin);
						mRoom.arr.add(mRoom.Spider);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		  	}
		}
	}
	
}
