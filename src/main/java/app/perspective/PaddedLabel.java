package app.perspective;

class PaddedLabel {
	int number;
	final ControlPanel session;
	private String _label;
	public PaddedLabel(ControlPanel session, String label, int nb_spaces){
		this.session = session;
		this._label = label;
		this.number = nb_spaces;
	}
	/**
	 * Left-pads number with spaces to at least four characters, e.g. 7 gives "   7"; a number
	 * of four or more digits is returned unpadded.
	 */
	public String paddedNumber(){
		String to_return = Integer.toString(number);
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
