package org.zaltador.foundation;

/** Outcome of the expansion-file (OBB) check. */
public interface BJMObbInterface {
	void onFilesDelivered();

	void onDownLoadSuccess();

	void onDownLoadFailed();

	void onDownLoadCancel();
}
