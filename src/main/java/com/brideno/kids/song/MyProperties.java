/*
 * A shared instance, reached through getInstance, that holds the database helper and handle and
 * the current song fields. It also offers small utilities: SQL value quoting, default shared
 * preferences, a key-shift string transform wrapped in Base64, MD5 hex digests, activity intents,
 * asset images and video thumbnails. Nothing in this class assigns the public helper field, so it
 * must be set before openDB or closeDB is called.
 */
package com.brideno.kids.song;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyProperties {

	public DataBaseHelper helper;
	public SQLiteDatabase db;
	/**
	 * Null and empty input come back unchanged, text that already starts and ends with a double
	 * quote is kept as is, and anything else is wrapped in single quotes, so abc becomes 'abc'.
	 */
	public String qStr(String kode) {
		if(kode==null)
		{
			//===kalau isi kosong
			kode = null;
		}
		else
		if(kode.equalsIgnoreCase(""))
		{
			//====harus dijadikan string
			kode ="";
		}
		else
		{
			//===diberi tanda petik karena ada spasi
			int i = kode.length()-1;
			if(i >= 0)
			{
				//====jika kalimat pertama diakhiri double petik, berarti value
				if (kode.charAt(0) == '"'&&kode.charAt(i) == '"')
				{}
				else
				{
					//===tambahan pngkuan format tgl sql
					kode = _qstr(kode);
				}
			}
		}
			return kode;	 
	}
	public String _qstr(String kode)
	{
		return "'"+ kode +"'";
	}
	public void openDB(){
		try {
			this.helper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}
	
	public void closeDB(){
		try {
			this.helper.close();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}
	protected MyProperties(){};
	
	public void setDefaults(String key, String value, Context context) {
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putString(key, value);
		  editor.commit();
		}
	private String myKey = "CHANGE_ME_KEY";
	
	public String myEncrypt(String str, String key){
		
		if (key.trim().equals("")) key = myKey;
		
		String result = "";
		for (int i=0;i<str.length();i++){
			String huruf = String.valueOf(str.charAt(i));
			// Pairs each character with the key character one place before it, wrapping to the
			// end: with key ab, index 0 uses b, index 1 uses a, and index 2 uses b again.
			int hsl = (i%key.length())-1;
			if (hsl<0) hsl = hsl+key.length();
			
			String keychar = String.valueOf(key.charAt(hsl));
			int ordChar = huruf.codePointAt(0);
			int ordKeychar = keychar.codePointAt(0);
			// With key ab, the character a gives 97 plus 98, or 195, which encryptPriv turns into
			// the ISO-8859-1 byte C3 and then the Base64 text ww== followed by a line break. A
			// character survives decoding only while its sum stays at most 255, the ISO-8859-1
			// range.
			int sum = ordChar+ordKeychar;
			String chr = Character.toString((char) sum);
			
			result+=chr;
		}
		
		return encryptPriv(result);
		
	}
	/**
	 * Reverses myEncrypt by decoding the Base64 and then subtracting the key character chosen by
	 * the same index rule, so the key must match the one used to encrypt.
	 */
	public String myDecrypt(String encrypted, String key){
		
		if (key.trim().equals("")) key = myKey;
		
		String result = "";
		String str = decryptPriv(encrypted);
		for (int i=0;i<str.length();i++){
			String huruf = String.valueOf(str.charAt(i));
			int hsl = (i%key.length())-1;
			if (hsl<0) hsl = hsl+key.length();
			
			String keychar = String.valueOf(key.charAt(hsl));
			int ordChar = huruf.codePointAt(0);
			int ordKeychar = keychar.codePointAt(0);
			int sum = ordChar-ordKeychar;
			String chr = Character.toString((char) sum);
			
			result+=chr;
		}
		
		return result;
		
	}
	private String decryptPriv(String value) {
        try {
            return new String(Base64.decode(value.getBytes("ISO-8859-1"),
                    Base64.DEFAULT), "ISO-8859-1");
        } catch (Exception e) {
            // Any failure, such as input that is not valid Base64, is rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
	
	private String encryptPriv(String value) {
        try {
            return Base64.encodeToString(value.getBytes("ISO-8859-1"),
                    Base64.DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	 public  String getDefaults(String key, Context context) {
	  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	  return prefs.getString(key, null);
	 }
	 
	 public final String md5(final String s) {
	        try {
	            // Create MD5 Hash
	            MessageDigest digest = MessageDigest.getInstance("MD5");
	            digest.update(s.getBytes());
	            byte messageDigest[] = digest.digest();

	            // Create Hex String
	            StringBuffer hexString = new StringBuffer();
	            for (int i = 0; i < messageDigest.length; i++) {
	                // Masking with 0xFF maps a negative byte to 0 through 255, and the padding
	                // loop makes every byte two digits. For example, 0x0A gives 0a, so the digest
	                // is 32 lowercase hex characters.
	                String h = Integer.toHexString(0xFF & messageDigest[i]);
	                while (h.length() < 2)
	                    h = "0" + h;
	                hexString.append(h);
	            }
	            return hexString.toString();

	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }
	        return "";
	    }


	    
	    public Intent createIntent(Context context, Class<?> activityClz) {
	        Intent intent = new Intent(context, activityClz);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        return intent;
	    }
	    public Boolean isMain = false;
	    private static MyProperties mInstance= null;
	    
	    /**
	     * Lazily creates the single shared instance. It is synchronized so two threads calling it
	     * first cannot each create one.
	     */
	    public static synchronized MyProperties getInstance(){
	    	
	    	if(null == mInstance){
	    		mInstance = new MyProperties();
	    	}
	    	return mInstance;
	    }
	    
	    public void loadDataFromAsset(Activity act, String namaImg, ImageView img) {
	    	
	  	  try {
	  	    // get input stream
	  	    InputStream ims = act.getAssets().open(namaImg);
	  	    // load image as Drawable
	  	    Drawable d = Drawable.createFromStream(ims, null);
	  	    // set image to ImageView
	  	    img.setImageDrawable(d);
	  	    ims.close();
	  	    
	  	  }
	  	  catch(IOException ex) {
	  	    return;
	  	  }
	  	}

	    @SuppressLint("NewApi")
		public Bitmap ambilThumbnail(String p_videoPath) throws Throwable
	    {
	        MediaMetadataRetriever m_mediaMetadataRetriever = null;
	        Bitmap m_bitmap = null;
	        try
	        {
	          m_mediaMetadataRetriever = new MediaMetadataRetriever();
	          m_mediaMetadataRetriever.setDataSource(p_videoPath);
	          m_bitmap = m_mediaMetadataRetriever.getFrameAtTime();

	        }
	        catch (Exception m_e)
	        {
	            throw new Throwable("Exception in retriveVideoFrameFromVideo(String p_videoPath)"
	                  + m_e.getMessage());
	        }
	        finally
	        {
	            if (m_mediaMetadataRetriever != null)
	            {
	                // Releasing in finally frees the retriever whether or not a frame was read;
	                // the no-argument getFrameAtTime may still return null.
	                m_mediaMetadataRetriever.release();
	            }
	        }
	        return m_bitmap;
	    }

	 public String parId;
	 /**
	  * NotificationService shows this as the artist-name text of its notification, so it should be
	  * set before the start-foreground action is sent.
	  */
	 public String judlLagu;
	 public int xterpilih = 0;
	 
}
