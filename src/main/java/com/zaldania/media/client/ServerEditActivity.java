package com.zaldania.media.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldania.media.client.logic.DbService;
import com.zaldania.media.client.logic.db.ServerRecord;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.Validator;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.ToastFactory;

/**
 * Edits an existing server record passed in the "record" intent extra. Without that extra there is
 * nothing to edit, and the activity closes at once.
 */
public class ServerEditActivity extends BaseFragmentActivity {
	static final String TAG = ServerEditActivity.class.getSimpleName();

	static final String DEFAULT_PROTOCOL = "http://";

	/** 서버 레코드 객체 */
	private ServerRecord record;

	/** 서버 이름 편집창 */
	private EditText srvNameEditTxt = null;

	/** 프로토콜 스피너 */
	private Spinner protoSpinner = null;

	/** 서버 url 편집창 */
	private EditText srvUrlEditTxt = null;

	/** 서버 포트 편집창 */
	private EditText srvPortEditTxt = null;

	/** 이름/패스워드 레이아웃 */
	private View namePasswordLayoutView = null;

	/** 체크 박스 */
	private CheckBox checkBox = null;

	/** 아이디 편집창. */
	private EditText nameEditTxt = null;

	/** 패스워드 편집창 */
	private EditText passwordEditTxt = null;

	/** 현재선택된 프로토콜 */
	private String currentProto = DEFAULT_PROTOCOL;

	/** 인증 여부 */
	private boolean isChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_add_server);

		record = (ServerRecord) getIntent().getSerializableExtra("record");

		// 레코드 id/pw 여부로 체크 상태 재현
		if (record != null && !StringUtil.isAnyEmpty(record.accountID, record.accountPW)) {
			// The checkbox starts checked only when the record has both an ID and a password. A
			// record with only one of them starts unchecked.
			isChecked = true;
		}

		if (Constants.DEBUG && record != null) {
			ZLog.d(TAG, record.toString());
		}

		if (record == null) {
			finish();
		} else {

			// QR코드 스캔 버튼 제거
			final View scanView = findViewById(R.id.activity_dialog_add_server_scan);
			if (scanView != null) {
				scanView.setVisibility(View.GONE);
			}

			// 서버 이름 입력 편집창
			srvNameEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_srv_name);

			// 서버 프로토콜 스피너
			protoSpinner = (Spinner) findViewById(R.id.activity_dialog_add_server_spinner);
			// The listener is attached before setSelection. This lets the spinner's selection
			// report set currentProto to match the record's protocol.
			protoSpinner.setOnItemSelectedListener(new OnProtocolSelectedListener());

			// Any stored protocol containing "https" selects position 1. Every other value leaves
			// position 0.
			if (record.protocol.indexOf("https") != -1) {
				protoSpinner.setSelection(1);
			}

			// 서버 URL 입력 편집창
			srvUrlEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_srv_url);

			// 서버 포트 입력 편집창
			srvPortEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_srv_port);
			srvPortEditTxt.setText(record.port);

			// 계정 이름 입력 편집창
			nameEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_username);

			// 계정 패스워드 입력 편집창.
			passwordEditTxt = (EditText) findViewById(R.id.activity_dialog_add_edit_pw);

			// 계정 패스워드 레이아웃, 초기에는 숨김(INVISIBLE)
			namePasswordLayoutView = findViewById(R.id.activity_dialog_add_username_password_layout);
			// INVISIBLE, unlike GONE, keeps the space reserved, so the form does not shift when
			// the checkbox toggles.
			namePasswordLayoutView.setVisibility(View.INVISIBLE);

			// 인증 체크 박스
			checkBox = (CheckBox) findViewById(R.id.activity_dialog_add_checkbox);

			// 체크된 상태로 유지
			if (isChecked) {
				checkBox.setChecked(true);
				namePasswordLayoutView.setVisibility(View.VISIBLE);
			}

			srvNameEditTxt.setText(record.name);

			srvUrlEditTxt.setText(record.url);

			nameEditTxt.setText(record.accountID);

			passwordEditTxt.setText(record.accountPW);

		}
	}

	/**
	 * Unchecking clears both credential fields, so the saved record carries empty credentials. The
	 * finally block keeps isChecked in step with the box even if a setText call throws.
	 */
	public void onCheckboxClick(View v) {
		CheckBox box = (CheckBox) v;

		try {
			if (box.isChecked()) {
				namePasswordLayoutView.setVisibility(View.VISIBLE);
			} else {
				nameEditTxt.setText("");
				passwordEditTxt.setText("");
				namePasswordLayoutView.setVisibility(View.INVISIBLE);
			}
		} finally {
			isChecked = box.isChecked();
		}
	}

	public void onCancelClick(View v) {
		finish();
	}

	/**
	 * Each failed check shows the same generic error toast and returns without saving.
	 */
	public void onOkClick(View view) {

		ZLog.e(TAG, "current = " + currentProto);

		// gets all param values
		String srvNameStr = srvNameEditTxt.getText().toString();
		String srvUrlStr = srvUrlEditTxt.getText().toString();
		String srvPortStr = srvPortEditTxt.getText().toString();
		String usernameStr = nameEditTxt.getText().toString();
		String passwordStr = passwordEditTxt.getText().toString();

		// checks server name is empty
		if (StringUtil.isEmpty(srvNameStr)) {
			ToastFactory.show(ctx(), getString(R.string.err_common));
			return;
		}

		// checks server url is empty
		if (StringUtil.isEmpty(srvUrlStr)) {
			ToastFactory.show(ctx(), getString(R.string.err_common));
			return;
		}

		if (!Validator.isValidURL(currentProto + srvUrlStr)) {
			ToastFactory.show(ctx(), getString(R.string.err_common));
			return;
		}

		// checks server port is empty
		if (StringUtil.isEmpty(srvPortStr)) {
			ToastFactory.show(ctx(), getString(R.string.err_common));
			return;
		}

		// 입력된 포트값이 10~49151 사이의 값이 아니거나 정수로 변환되지 않으면 메시지 출력, 화면은 그대로 둔다
		try {
			// Accepted range is 10 to 49151 inclusive. For example, 8080 passes, while 9 and 49152
			// are rejected.
			int port = Integer.parseInt(srvPortStr);
			if (port < 10 || port > 49151) {
				ToastFactory.show(ctx(), getString(R.string.err_common));
				return;
			}
		} catch (Exception e) {
			ToastFactory.show(ctx(), getString(R.string.err_common));
			return;
		}

		// A fresh record is built instead of changing the one received. Copying the id makes the
		// update target the same stored row.
		ServerRecord urecord = ServerRecord.newInstance();
		urecord.id = record.id;
		urecord.name = srvNameStr;
		urecord.protocol = currentProto;
		urecord.url = srvUrlStr;
		urecord.port = srvPortStr;
		urecord.accountID = usernameStr;
		urecord.accountPW = passwordStr;
		
		// Saving counts as an access, so lastAccessTime becomes the save time.
		final long timeStamp = System.currentTimeMillis();
		urecord.lastAccessTime = timeStamp;

		new UpdateServerTask(urecord).execute();

	}

	/**
	 * Writes the record off the UI thread. The activity closes whether or not the update succeeds.
	 */
	class UpdateServerTask extends AsyncTask<String, Void, Boolean> {

		private ServerRecord urecord = null;

		public UpdateServerTask(ServerRecord record) {
			urecord = record;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = Boolean.FALSE;
			if (urecord == null) {
				return Boolean.FALSE;
			}
			if (Constants.DEBUG) {
				ZLog.i(TAG, "start update this record :" + urecord.toString());
			}

			try {
				result = DbService.newInstance(ctx()).update(urecord);
			} catch (Exception e) {
				ZLog.e(TAG, ExceptionUtil.except(e));
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Constants.DEBUG) {
				ZLog.d(TAG, "result=" + result);
			}
			try {
				// if failed update , do nothing.
				if (!result) {
					return;
				}

				// Set only when the update returns true.
				ClientApplication.isServerRefresh = true;
			} finally {
				// Runs on both success and failure, so the edit screen always closes after an
				// attempt.
				finish();
			}
		}

	}

	/**
	 * 서버 프로토콜 스피너의 아이템에 선택된 이벤트 및 아이템 선택해제에 대한 이벤트를 처리하는 클래스
	 * 마찬가지로 여기에서는 인증상태(체크박스 체크상태)에 연관이 없으므로 다른 변수를 참조하지 않아도 된다.
	 */
	class OnProtocolSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * The item's text is stored as given and later saved as the record's protocol.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			/** 현재 선택된 프로토콜을 보관 */
			currentProto = parent.getItemAtPosition(position).toString();

			ZLog.d(TAG, "item = " + currentProto);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// 프로토콜 선택이 해제되면 기본값 "http://"로 정의한다.
			currentProto = DEFAULT_PROTOCOL;
		}
	}

}
