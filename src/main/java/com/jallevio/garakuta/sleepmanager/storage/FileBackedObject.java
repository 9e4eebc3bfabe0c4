/*
 * Persists an object in the app's private file storage using Java object serialization. Subclasses
 * load through loadObject, which sets the transient fileName and then calls the loadAfter hook.
 * They write back under that same name through saveObject.
 */
package com.jallevio.garakuta.sleepmanager.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileBackedObject implements Serializable {
	/**
	 * Changing this value makes existing saved files unreadable, so loadObject would fall back to
	 * a fresh instance.
	 */
	private static final long serialVersionUID = 8866553053982879077L;
	/**
	 * Transient, so it is not written to the file; loadObject sets it after each load, and
	 * saveObject and delete rely on it.
	 */
	public transient String fileName;
	
	public FileBackedObject() { }
	
	// Falls back to a fresh instance of C when the file cannot be read
	public static FileBackedObject loadObject(Context context, Class C, String name) {
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		FileBackedObject obj = null;
		try {
			fileIn = context.openFileInput(name);
			in = new ObjectInputStream(fileIn);
			obj = (FileBackedObject)in.readObject();
        } catch (Exception e) {
        	e.printStackTrace();
        	obj = null;
		} finally {
		    try {
		        if (in  != null) in.close();
		        if (fileIn != null) fileIn.close();
		    } catch (IOException e) {
	        	e.printStackTrace();
		    }
		}
		if (obj == null) {
			try {
				// Needs C to have an accessible no-argument constructor; otherwise null is
				// returned to the caller.
				obj = (FileBackedObject)C.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			}
		}
		obj.fileName = name;
		obj.loadAfter();
		return(obj);
	}

	/**
	 * Overwrites the whole file; returns false if opening, writing or closing fails.
	 */
	public boolean saveObject(Context context) {
		FileOutputStream fileOut = null;
		ObjectOutputStream out = null;
		try {
            fileOut = context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(this);
        } catch(Exception e){
        	e.printStackTrace();
        	return false;
		} finally {
		    try {
		        if (out  != null) out.close();
		        if (fileOut != null) fileOut.close();
		    } catch (IOException e) {
	        	e.printStackTrace();
	        	return false;
		    }
		}
		return true;
	}
	
	public void loadAfter() { }

	public void delete(Context context) {
		context.deleteFile(this.fileName);	
	}
}
