package app.perspective;

class PaddedLabel {
	int nb_spaces;
	final AssignmentRow session;
	private String _label;
	public PaddedLabel(AssignmentRow session, String label, int nb_spaces){
		this.session = session;
		this._label = label;
		this.nb_spaces = nb_spaces;
	}
	/**
	 * Left-pads nb_spaces with spaces to at least four characters, e.g. 7 gives "   7"; a number
	 * of four or more digits is returned unpadded.
	 */
	public String paddedNumber(){
		String to_return = Integer.toString(nb_spaces);
		int length = to_return.length();
		while (length < 4){
			to_return = ' ' + to_return;
			length += 1;
		}
		return to_return;
	}
	public String getName(){
		return _label;
	}
	@Override
	public String toString(){
		// The leading space is part of the displayed text, so the result always differs from
		// getName().
		return ' ' + _label;
	}
}
