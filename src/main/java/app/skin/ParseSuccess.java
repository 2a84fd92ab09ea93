package app.skin;

import app.dict.DictSupport;

import m0.g_2;

public final class ParseSuccess extends ParseResult {

	public final SkinData skin;

	public ParseSuccess(SkinData skinData) {
		this.skin = skinData;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof ParseSuccess) {
			return g_2.a(this.skin, ((ParseSuccess) obj).skin);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return this.skin.hashCode();
	}

	@Override
	public final String toString() {
		return "Ok(skin=" + this.skin + ")";
	}
}
