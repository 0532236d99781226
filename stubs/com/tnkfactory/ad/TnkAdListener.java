// Stand-in for the Tnk ad SDK's ad list listener (no served package).
package com.tnkfactory.ad;

public interface TnkAdListener {
	void onClose(int type);

	void onFailure(int errCode);

	void onLoad();

	void onShow();
}
