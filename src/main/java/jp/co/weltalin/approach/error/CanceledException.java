package jp.co.weltalin.approach.error;

/**
 * Approach SDKに対するリクエストが、途中で失敗した際の例外クラス。
 */
public class CanceledException extends Exception { }
