/*
 * Base fragment that carries its arguments. newInstance builds a fragment of the given class
 * through its no-argument constructor and attaches the Bundle. onCreate then copies that Bundle
 * into args for subclasses to read in later lifecycle calls.
 */
package com.ny.zw.ny.control.Typewriting;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BundleFragment extends Fragment {
	
	//++ Fields ++
	protected Bundle args = null;
	//-- Fields --

	
	//++ Public Method ++
	public static <T extends Fragment> T newInstance(Class clazz, Bundle args) {
		Fragment fragment = null;
		try {
			fragment = (Fragment) clazz.newInstance();
			
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		fragment.setArguments(args);
		
		return (T) fragment;
	}
	//-- Public Method --
	
	
	//++ Override Method ++
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// args stays null until this runs, so subclasses must call super.onCreate before reading
		// it.
		this.args = this.getArguments();
	}
	//-- Override Method --
	
}
