/*
 * Starts a support-library fragment transaction from the activity's manager with its transition
 * already set, fading by default; the caller still adds operations and commits.
 */
package com.vallemex.core.util;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentTransactionFactory {
	public static FragmentTransaction create(FragmentActivity context){
		return create(context, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	}

	public static FragmentTransaction create(FragmentActivity context, int transition){
		FragmentTransaction fragTransaction = context.getSupportFragmentManager().beginTransaction();		
		fragTransaction.setTransition(transition);
		return fragTransaction;
	}
}
