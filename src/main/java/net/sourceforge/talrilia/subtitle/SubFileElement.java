package net.sourceforge.talrilia.subtitle;

/**
 * Class representing one subtitle line inside a subtitle file handler.
 * 
 *
 */
public class SubFileElement {

	/** the text inside this subtitle */
	private String subtitleText = "";
	/** start position of the subtitle */
	private long startPos = 0l;
	/** end position of the subtitle */
	private long endPos = 0l;
	/** flag if the subtitle element is no more valid */
	private boolean invalid = false;
	/** leading text which should be written in the file */
	private String leadingText = "";
	
	public SubFileElement() {
	}
	
	/**
	 * leadingText stays empty and the element stays valid.
	 */
	public SubFileElement(String subtitleText, long startPos, long endPos) {
		super();
		this.subtitleText = subtitleText;
		this.startPos = startPos;
		this.endPos = endPos;
	}
	
	public long getEndPos() {
		return endPos;
	}
	
	public void setEndPos(long endPos) {
		this.endPos = endPos;
	}
	
	public long getStartPos() {
		return startPos;
	}
	
	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}
	
	public String getSubtitleText() {
		return subtitleText;
	}
	
	public void setSubtitleText(String subtitleText) {
		this.subtitleText = subtitleText;
	}
	
	/**
	 * SubFileHandler.writeFile skips invalid elements. SsaFileHandler writes them as raw text only
	 * when both positions are 0.
	 */
	public boolean isInvalid() {
		return invalid;
	}
	
	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}
	
	/**
	 * Only SsaFileHandler sets this: the Dialogue prefix up to and including the first comma.
	 */
	public String getLeadingText() {
		return this.leadingText;
	}
	
	public void setLeadingText(String leadingText) {
		this.leadingText  = leadingText;
	}

}
