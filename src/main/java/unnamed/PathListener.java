package unnamed;

/** Receives the result of a folder chooser or file browser, and of the colour editor. */
public interface PathListener {

	void onFileSelected(String path);

	void onFolderSelected(String path);

	void onBack();

	/**
	 * Carries the colour editor's result. The other three carry a chooser's.
	 */
	void onColorPicked(int color);
}
