package app.skin;

import app.dict.DictSupport;

import m0.g_2;

public final class ParseFailure extends ParseResult {

	public final String code;
	public final String detail;

	public ParseFailure(String str, String str2) {
		g_2.e(str2, "detail");
		this.code = str;
		this.detail = str2;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof ParseFailure) {
			ParseFailure parseFailure = (ParseFailure) obj;
			return g_2.a(this.code, parseFailure.code) && g_2.a(this.detail, parseFailure.detail);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return (this.code.hashCode() * 31) + this.detail.hashCode();
	}

	@Override
	public final String toString() {
		return "Fail(code=" + this.code + ", detail=" + this.detail + ")";
	}
}
