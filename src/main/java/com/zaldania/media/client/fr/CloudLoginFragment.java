/*
 * Shows an id and password form and signs in through AuthService when both fields are filled. The
 * button's click handler starts LoginTask on the shared executor, passing the id and then the
 * password. The task builds credentials and a client device, calls login and returns the
 * WebSession, or null if anything throws. onPostExecute only writes debug logs, so the session
 * goes nowhere else from this code.
 */
package com.zaldania.media.client.fr;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldania.media.client.R;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.ClientDevice;
import com.vallemex.sdk.services.auth.AuthService;
import com.vallemex.sdk.services.auth.VallemexCredentials;

import java.net.URL;

@SuppressWarnings("unused")
public class CloudLoginFragment extends Fragment
{
	final static String CNAME = CloudLoginFragment.class.getSimpleName();
	final static String ARG_POSITION = "position";

	private EditText idText;
	private EditText pwText;

	private Button loginBtn;
	
	private int position;

	/**
	 * The position travels in the arguments bundle, which onCreate reads back, because arguments
	 * are restored when the system recreates the fragment.
	 */
	public static CloudLoginFragment newInstance(final int position)
	{
		final CloudLoginFragment fragment = new CloudLoginFragment();
		final Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			position = getArguments().getInt(ARG_POSITION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fr_login_n_signup, null);
		idText = (EditText) v.findViewById(R.id.editText1);
		pwText = (EditText) v.findViewById(R.id.editText2);
		loginBtn = (Button) v.findViewById(R.id.button1);
		loginBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final String id = idText.getText().toString();
				final String pw = pwText.getText().toString();
				// An empty id or password shows a toast and starts no request.
				if (StringUtil.isAnyEmpty(id, pw))
				{
					ToastFactory.show(getActivity(), "error");
				}
				else
				{
					// Argument order matters: doInBackground reads params[0] as the id and
					// params[1] as the password.
					new LoginTask().executeOnExecutor(Constants.EXECUTOR, id, pw);
				}

			}
		});
		
		return v;
	}

	class LoginTask extends AsyncTask<String, Integer, WebSession>
	{

		@SuppressWarnings("boxing")
		@Override
		protected WebSession doInBackground(final String... params)
		{
			WebSession result = null;
			try
			{
				final URL apiUrl = new URL("https://stage.cloud.example/login");
				final VallemexCredentials credentials = new VallemexCredentials(params[0], params[1]);
				final ClientDevice thisDevice = new ClientDevice("SAMPLE_SDK_DEVICE_ID", "SDK_APP_KEYWORD");

				result = new AuthService(apiUrl, thisDevice).login(credentials);
			}
			catch (Exception e)
			{
				// Any exception, from building the URL or from the login call, becomes null, so
				// onPostExecute cannot tell one failure from another.
				result = null;
				if (Constants.DEBUG)
				{
					ZLog.e(CNAME, ExceptionUtil.except(e));
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(final WebSession result)
		{
			// Session details are logged only in debug builds and only on success; the session id
			// itself is never printed, just whether it was received.
			if (Constants.DEBUG && result != null)
			{
				ZLog.d(CNAME,"result.sessionId : "+(result.getSessionId() != null ? "received" : "null"));
				ZLog.d(CNAME,"result.appserver.url : "+result.getApiEndpointUrl());
			}
			ZLog.d(CNAME, "-------------->");
		}

	}

}
