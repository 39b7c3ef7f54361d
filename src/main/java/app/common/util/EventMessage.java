/*
 * Holds an int index, a path string and a Bundle of extras, set by the constructor and changeable
 * through setters.
 */
package app.common.util;

import android.os.Bundle;

public class EventMessage {
	public int index;
	public Bundle extras;
	public String path;
	
	public EventMessage(int index,String path,Bundle extras){
		this.index=index;
		this.path=path;
		this.extras=extras;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}
	
	public int getIndex() {
		return index;
	}
	
	public Bundle getExtras() {
		return extras;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
}
