/*
 * Provides a facade over one shared SensorCore for recording and sending sensor logs: clicks,
 * events, screen views and batched events. getInstance hands out one lazily created object, but
 * the core is a static field, so every instance shares the same state. start must succeed once,
 * with a non-null Context, before the guarded methods do anything; until then they report through
 * logNotStarted and return false. Overloads without a SpaceID read the app-wide SpaceID from the
 * core as a string, parse it to a long and delegate to the explicit-SpaceID overload. Getters fall
 * back to null, "" or false when the core is absent or throws.
 */
package jp.co.weltalin.android.yssens;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Properties;

public class YSmartSensor {
	/**
	 * Lazily created by getInstance under the class lock, so concurrent first calls still share
	 * one object.
	 */
	protected static YSmartSensor instance;
	/**
	 * Stays null until the first start call. It is static, so all instances share it, and
	 * volatile, so a core assigned in start is visible to threads that later call isStarted.
	 */
	private static volatile SensorCore core;
	private static Boolean showvMsg=false;

	protected YSmartSensor(){
	}

	static public synchronized YSmartSensor getInstance() {
		if (YSmartSensor.instance==null) {
			YSmartSensor.instance = new YSmartSensor();
		}
		return YSmartSensor.instance;
	}

	/**
	 * SDKのバージョンを返します。
	 * @return SDKのバージョン
	 */
	public static String getSdkVersion() {
		return "3.11.1";
	}

	/**
	 * SDKのバージョンコードを返します。
	 * @return SDKのバージョンコード
	 */
	public static int getSdkVersionCode() {
		return 37;
	}
	
	/**
	 * テキストが空もしくはNULLかどうかを判定して返します。
	 * @param text 判定対象のテキスト
	 * @return NULLもしくは空なら true
	 */
	static boolean isEmpty(String text) {
		// The null test comes first, so length() is never called on null.
		return text == null || text.length() == 0;
	}


	/**
	 * start() メソッドの引数Contextが空の場合に利用するログ文字列の出力メソッドです。
	 */
	private void logActivityEmpty() {
		// Writes straight to android Log under tag YSmartSensor, with the level and category
		// prepended by hand, rather than going through Logger.log.
		Log.e("YSmartSensor", Logger.Level.USAGE + " " + Logger.Category.MSTPARAM
							+ " メソッド start() のパラメーター Context activity は指定必須です。");
		Log.e("YSmartSensor", "start() メソッドが完了しなかったため、"
							+ "全てのログが取得・送信されません。");
	}

	/**
	 * メソッドパラメーターの指定必須確認を必要とするメソッドで、不足時に利用するログ文字列の出力メソッドです。
	 *
	 * @param methodName パラメーター不足を確認したメソッド名
	 * @param paramName  不足しているパラメーター名
	 */
	private void logMustParamEmpty(String methodName, String paramName) {
		Logger.log(Logger.Level.USAGE, Logger.Category.MSTPARAM,
				"メソッド " + methodName + " のパラメーター " + paramName + " は指定必須です");
	}

	/**
	 * アプリ共通のSpaceIDが設定されていない状態でSpaceIDが必要なメソッドが呼ばれた時、利用するログ文字列の出力メソッドです。
	 *
	 * @param methodName SpaceIDを必要とするメソッド名
	 */
	private void logNoSpaceID(String methodName) {
		Logger.log(Logger.Level.USAGE, Logger.Category.CONFIG,
			"アプリ共通のSpaceIDを設定しなかった場合、SpaceIDを引数で指定しない " + methodName + " は実行できません。");
	}

	/**
	 * start() が完了する前に他のメソッドが呼ばれた時に利用するログ文字列の出力メソッドです。
	 *
	 * @param methodName yssens の機能を必要とするメソッド名
	 */
	private void logNotStarted(String methodName) {
		// Like logActivityEmpty, this bypasses Logger.log and writes to android Log directly.
		Log.e("YSmartSensor", Logger.Level.USAGE + " " + Logger.Category.ORDER
				+ " YSmartSensor.start() を実行してからメソッド " + methodName + " を呼んで下さい。");
	}

	/**
	 * Observer を登録します。
	 * @param observer <code>Observer</code> インタフェースを実装したリスナ
	 */
	public void addObserver(Observer observer) {
		// Before start the observer is dropped, not queued, so it must be registered again after
		// start.
		if (!this.isStarted()) {
			this.logNotStarted("addObserver()");
			return;
		}
		YSmartSensor.core.addObserver(observer);
	}


	/**
	 * ログを送信します。
	 *
	 * @return 送信処理の結果。未開始もしくは例外発生時はfalse。
	 */
	public boolean flush() {
		try {
			// The debug call sits inside the try, so a Throwable from logging is also turned into
			// false.
			Logger.debug("YSmartSensorのメソッド flush() が呼ばれました。");
			if (!this.isStarted()) {
				logNotStarted("flush()");
				return false;
			}
			return YSmartSensor.core.flush();
		} catch (Throwable t) {
			Logger.error("YSmartSensor.flush", t);
			return false;
		}
	}

	/**
	 * アプリの <code>Context</code> を返します。
	 * 取得できない場合は、nullを返します。
	 *
	 * @return アプリの <code>Context</code>
	 */
	public Context getAppContext() {
		Context context = null;
		try {
			// Reads the core's field directly; before the first start the core is null and the
			// method returns null.
			if (core != null) {
				context = core.appContext;
			}
			return context;
		} catch (Throwable t) {
			return context;
		}
	}

	/**
	 * アプリのSpaceIDを返します。
	 * 取得できない場合、空文字 "" が返されます。
	 *
	 * @return SpaceIDの設定値。
	 */
	public String getAppSpaceId() {
		String spaceId = "";
		try {
			// A missing core, or a throwing getter, leaves the default "" in place.
			if (core != null) {
				spaceId = core.getAppSpaceId();
			}
			return spaceId;
		} catch (Throwable t) {
			return spaceId;
		}
	}

	/**
	 * コンソールへのログ出力が有効かどうかを返します。
	 *
	 * @return ログ出力が有効なら<code>true</code>
	 */
	public boolean getConsoleLogging() {
		boolean flag = false;
		try {
			if (core != null) {
				flag = core.getConsoleLogging();
			}
			return flag;
		} catch (Throwable t) {
			return flag;
		}
	}

	/**
	 * User-Agentの値を返します。
	 * start() が完了していない場合は空文字を返します。
	 *
	 * @return User-Agent の文字列。
	 */
	public String getUserAgent() {
		String str = "";
		try {
			// Only a started core yields the Logger value; otherwise "" is returned.
			if (this.isStarted()) {
				str = Logger.getUserAgent();
			}
			return str;
		} catch (Throwable t) {
			return str;
		}
	}

	/**
	 * ログイン中かどうかを返します。
	 *
	 * @return ログイン中ならtrue、例外発生時はfalse
	 */
	public boolean isLogin() {
		boolean check = false;
		try {
			// Not gated on isStarted, so it asks Logger directly even before start.
			check = Logger.isLogin();
		} catch (Throwable t) {
			check = false;
		}
		return check;
	}

	/**
	 * start() メソッドを実行したことを判定して返します。
	 *
	 * @return start() メソッド完了時に<code>true</code>
	 */
	public boolean isStarted() {
		// A null core means start was never called; a core that exists can still report false if
		// its own start never completed.
		if (YSmartSensor.core == null) {
			return false;
		}
		return YSmartSensor.core.isStarted();
	}

	/**
	 * クリックログを記録します。
	 *
	 * @param spaceId 対象プロダクトのSpaceID
	 * @param params  イベントに付加するパラメーターキーと値の組み合わせ
	 * @param linkageParams  クリックに付加するパラメーター
	 * @return イベントを受け付けたら<code>true</code>
	 */
	boolean logClick(long spaceId, EventParams params, ClickInfo linkageParams) {
		if (!this.isStarted()) {
			this.logNotStarted("logClick()");
			return false;
		}
		boolean result = false;
			// Sent as a CLICK event with no ViewCallback; the final false flag is the same one the
			// app-SpaceID logEvent path passes.
			result = YSmartSensor.core.log(SensorEvent.Type.CLICK, spaceId, params, null, linkageParams, false);

		return result;
	}

	/**
	 * アプリ共通のSpaceIDでクリックログを記録します。
	 *
	 * @param params      イベントに付加するパラメーターキーと値の組み合わせ
	 * @param linkageParams  クリックに付加するパラメーター
	 * @return イベントを受け付けたら<code>true</code>
	 */
	boolean logClick(EventParams params, ClickInfo linkageParams) {
		if (!this.isStarted()) {
			this.logNotStarted("logClick()");
			return false;
		}
		// Checked before parsing, so a core without an app SpaceID logs a usage message instead of
		// parsing.
		if (!YSmartSensor.core.hasAppSpaceId()) {
			this.logNoSpaceID("logClick()");
			return false;
		}
		// The stored SpaceID is a string, for example "12345", which becomes 12345L here.
		long spaceId = Long.valueOf(YSmartSensor.core.getAppSpaceId()).longValue();
		boolean result = false;
		// The explicit overload checks isStarted again, which is harmless since it was just
		// confirmed.
		result = this.logClick(spaceId, params, linkageParams);
		return result;
	}

	/**
	 * 任意のSpaceIdのユーザ操作イベントを記録します。
	 *
	 * @param eventName イベント種別を表す名称
	 * @param spaceId   対象プロダクトのID
	 * @param params    イベントに付加するパラメーターキーと値の組み合わせ
	 * @return イベントを受け付けたら<code>true</code>
	 */
	boolean logEvent(String eventName, long spaceId, EventParams params) {
		if (!this.isStarted()) {
			this.logNotStarted("logEvent()");
			return false;
		}
		// Only null is rejected; an empty name passes and is sent as an empty _E value.
		if (eventName == null) {
			this.logMustParamEmpty("logEvent()", "String name");
			return false;
		}
		// A null params argument is replaced, so callers may pass null when they have no extra
		// keys.
		if (params == null) {
			params = new EventParams();
		}
		// The event name travels under the reserved key _E in the params object that goes to the
		// core.
		params.put("_E", (Object) eventName);
		boolean result = false;
		// EVENT type, with no callback and no click info.
		result = YSmartSensor.core.log(SensorEvent.Type.EVENT, spaceId, params, null, null, false);

		return result;
	}

	/**
	 * ユーザ操作イベントを記録します。
	 *
	 * @param eventName イベント種別を表す名称
	 * @param params    イベントに付加するパラメーターキーと値の組み合わせ
	 * @return イベントを受け付けたら<code>true</code>
	 */
	boolean logEvent(String eventName, EventParams params) {
		if (!this.isStarted()) {
			this.logNotStarted("logEvent()");
    			return false;
		}
		if (!YSmartSensor.core.hasAppSpaceId()) {
			this.logNoSpaceID("logEvent()");
			return false;
		}
		long spaceId = Long.valueOf(YSmartSensor.core.getAppSpaceId()).longValue();
		boolean result = false;
		result = this.logEvent(eventName, spaceId, params);
		return result;
	}

	/**
	 * EVENTログをデータを入れて送信します。
	 *
	 * @param eventname イベント名を表す名称
	 * @param params    イベントに付加するパラメーターキーと値の組み合わせをListで複数いれることができる
	 * @return イベントを受け付けたら<code>true</code>
	 */
	public boolean logEventRealtime(String eventname, List<Map<String, String>> params) {
		try {

			List<EventData> listed = new ArrayList<EventData>();

			// A null or empty list still sends one event, carrying only _E.
			if(params == null || params.size()==0){
				EventData eventData = new EventParams();
				eventData.put("_E", (Object) eventname);
				listed.add(eventData);

				// This path has no isStarted or hasAppSpaceId check. A null core, or a SpaceID
				// that Long.parseLong rejects, throws, and the catch turns that into false.
				return YSmartSensor.core.logBatch(SensorEvent.Type.EVENT, Long.parseLong(YSmartSensor.core.getAppSpaceId()), listed);
			}else{
				// Each map becomes its own EventData, with _E put first and then that map's
				// entries; all of them go to the core in one logBatch call.
				for(int i=0, len=params.size(); i < len; i++){
					EventData eventData = new EventParams();

					eventData.put("_E", (Object) eventname);

					//set user param
					for (Map.Entry<String, String> e : params.get(i).entrySet()) {
						eventData.put(e.getKey(), (Object) e.getValue());
					}

					listed.add(eventData);
				}

				return YSmartSensor.core.logBatch(SensorEvent.Type.EVENT, Long.parseLong(YSmartSensor.core.getAppSpaceId()), listed);
			}
		}
		catch (Throwable t){
			return false;
		}

	}

	/**
	 * LOGINログをユーザデータを入れて送信します。
	 *
	 * @param eventname イベント名を表す名称
	 * @param params    イベントに付加するパラメーターキーと値の組み合わせ
	 * @return イベントを受け付けたら<code>true</code>
	 */
	public boolean logEventRealtimeLogin(String eventname, HashMap<String, String> params) {
		try {

			EventParams eventData = new EventParams();

			eventData.put("_E", (Object) eventname);

			//set user param
			for (Map.Entry<String, String> e : params.entrySet()) {
				eventData.put(e.getKey(), (Object) e.getValue());
			}

			// The last argument is true here, while logEvent and logClick pass false.
			return YSmartSensor.core.log(SensorEvent.Type.EVENT, Long.parseLong(YSmartSensor.core.getAppSpaceId()), eventData, null, null, true);
		}
		catch (Throwable t){
			return false;
		}

	}

	/**
	 * 任意のSpaceIDの表示ログを記録します。
	 *
	 * @param screenName 画面の名称
	 * @param spaceId    対象プロダクトのID
	 * @param params     表示ログに付加するパラメーターキーと値の組み合わせ
	 * @param callback   <code>ViewCallback</code> のコールバック
	 * @return イベントを受け付けたら<code>true</code>
	 */
	boolean logView(String screenName, long spaceId, EventParams params, ViewCallback callback) {
		if (!this.isStarted()) {
			this.logNotStarted("logView()");
			return false;
		}
		if (screenName == null) {
			this.logMustParamEmpty("logView()", "String name");
			return false;
		}
		if (params == null) {
			params = new EventParams();
		}
		// An empty screenName is accepted but adds no _sn key. For example, "" sends only the
		// caller's params, while "Top" adds _sn=Top.
		if (!screenName.equals("")) {
			params.put("_sn", (Object) screenName);
		}
		// LINKVIEWS is the only type sent with a non-null callback.
		boolean result = YSmartSensor.core.log(SensorEvent.Type.LINKVIEWS, spaceId, params, callback, null, false);
		return result;
	}

	/**
	 * アプリ共通のSpaceIDで表示ログを記録します。
	 *
	 * @param screenName 画面の名称
	 * @param params     表示ログに付加するパラメーターキーと値の組み合わせ
	 * @param callback   <code>ViewCallback</code> のコールバック
	 * @return イベントを受け付けたら<code>true</code>
	 */
	boolean logView(String screenName, EventParams params, ViewCallback callback) {
		if (!this.isStarted()) {
			this.logNotStarted("logView()");
			return false;
		}
		if (!YSmartSensor.core.hasAppSpaceId()) {
			this.logNoSpaceID("logView()");
			return false;
		}
		long spaceId = Long.valueOf(YSmartSensor.core.getAppSpaceId()).longValue();
		boolean result = this.logView(screenName, spaceId, params, callback);
		return result;

	}

	/**
	 * アクセストークンを設定します。
	 * start() が完了していない場合は何もしません。
	 *
	 * @param accessId アクセストークン
	 */
	public void setAccessToken(String accessId) {
		try {
			// Before start this is silently skipped, with no logNotStarted message.
			if (this.isStarted()) YSmartSensor.core.setAccessToken(accessId);
		} catch (Throwable t) {
			Logger.error("YSmartSensor.setAccessToken", t);
		}
	}

	/**
	 * バッチパラメータを設定します。
	 *
	 * @param key パラメータに設定するキー名
	 * @param value パラメータに設定する値
	 * @return 設定処理の結果。未開始もしくは例外発生時はfalse
	 */
	public boolean setBatchParam(String key, String value) {
		try {
			Logger.debug("YSmartSensorのメソッド setBatchParam() が呼ばれました");
			if (!this.isStarted()) {
				this.logNotStarted("setBatchParam()");
				return false;
			}
			return YSmartSensor.core.setBatchParam(key, value);
		} catch (Exception e) {
			Logger.error("YSmartSensor.setBatchParam", e);
			return false;
		}
	}

	/**
	 * Sensor の起動を行います。<br/>
	 * アプリから1度だけ実行し、以降は getInstance() メソッドを使用してください。
	 *
	 * @param context アプリの <code>Context</code>
	 * @param prop    アプリ実行時プロパティー
	 * @return 処理が実行されたら <code>true</code>
	 */
	public boolean start(Context context, Properties prop) {
		try {
			// The core is fetched on the first call and kept even if start then fails because
			// context is null, so a later call can retry.
			if (YSmartSensor.core == null) {
				YSmartSensor.core = SensorCore.getInstance();
			}
			if (!YSmartSensor.core.isStarted()) {
				if (context == null) {
					this.logActivityEmpty();
					return false;
				}
				// The method returns true only if core.start returns without throwing.
				YSmartSensor.core.start(context, prop);
			} else {
				// A second call after a successful start is rejected with a usage message and
				// false.
				Logger.log(Logger.Level.USAGE, Logger.Category.ORDER
						, "YSmartSensor.start() はアプリから1度だけ実行して下さい。");
				return false;
			}
			return true;
		} catch (Throwable t) {
			Logger.error("YSmartSensor.start", t);
			return false;
		}
	}

	/**
	 * アクセストークンの設定を解除します。
	 * start() が完了していない場合は何もしません。
	 */
	public void unsetAccessToken() {
		try {
			// Like setAccessToken, this does nothing before start.
			if (this.isStarted()) YSmartSensor.core.unsetAccessToken();
		} catch (Throwable t) {
			Logger.error("YSmartSensor.unsetAccessToken", t);
		}
	}

	/**
	 * 設定されたバッチパラメータを削除(unset)します。
	 *
	 * @param key 削除するパラメータのキー名
	 * @return 削除処理の結果。未開始もしくは例外発生時はfalse
	 */
	public boolean unsetBatchParam(String key) {
		try {
			Logger.debug("YSmartSensorのメソッド unsetBatchParam() が呼ばれました");
			if (!this.isStarted()) {
				this.logNotStarted("unsetBatchParam()");
				return false;
			}
			// The core's result is passed through unchanged.
			return YSmartSensor.core.unsetBatchParam(key);
		} catch (Throwable t) {
			Logger.error("YSmartSensor.unsetBatchParam", t);
			return false;
		}
	}

}
