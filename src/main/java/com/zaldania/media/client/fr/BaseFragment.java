/*
 * Base fragment that, on creation, keeps the hosting activity as screenContext and its application
 * context as appContext, and reads an optional list position from the arguments bundle under
 * ARG_POSITION.
 */
package com.zaldania.media.client.fr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{

	/**
	 * Simple name of the runtime subclass, so log lines from each subclass carry that subclass's
	 * own name.
	 */
	protected final String CNAME = getClass().getSimpleName();

	protected int position;
	protected Context screenContext;
	protected Context appContext;
	

	static final String ARG_POSITION = "position";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		screenContext = getActivity();
		appContext=getActivity().getApplicationContext();
		if (getArguments() != null)
		{
			position = getArguments().getInt(ARG_POSITION);
		}
	}
	
	protected Context ctx() {
		return getActivity();
	}
	
	protected Activity activity() {
		return getActivity();
	}
	
}
