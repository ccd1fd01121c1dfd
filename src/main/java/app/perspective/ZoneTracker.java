package app.perspective;

import app.dance.PadDirections;
import app.dance.PadInput;

/**
 * Turns an angle into flag bits, and the flag bits into zone bits. It then decides which zone
 * inputs fire, based on how the flags changed since the last angle.
 */
public class ZoneTracker {
    // Single-bit flags that describe which angle sectors are active.
    private static int flagBit1 = 0x00000001;
    private static int flagBit2 = 0x00000002;
    private static int flagBit4 = 0x00000004;
    private static int flagBit8 = 0x00000008;
    private static int flagBit16 = 0x00000010;
    private static int flagBit32 = 0x00000020;
    private static int flagBit64 = 0x00000040;
    private static int flagBit128 = 0x00000080;
    private static int flagBit256 = 0x00000100;
    public static int firstZone = PadInput.NONE;
    public static int secondZone = PadDirections.CENTER;
    public static int thirdZone = PadInput.DOWN;
    public static int fourthZone = PadInput.DOWN_LEFT;
    public static int fifthZone = PadInput.LEFT;
    public static int sixthZone = PadInput.UP_LEFT;
    public static int seventhZone = PadInput.UP;
    public static int eighthZone = PadInput.UP_RIGHT;
    public static int ninthZone = PadInput.RIGHT;
    public static int tenthZone = PadInput.DOWN_RIGHT;
    public static int eleventhZone = PadInput.BUTTON_1;
    public static int twelfthZone = PadInput.BUTTON_2;
	// buttons ( 1 + 2 )
    public static int allZones = eleventhZone + twelfthZone;
	// angle flags unchanged, state == 0
    public static int stateNone = 0;
	// angle flags changed but overlap the previous ones, state == 1
    public static int stateFull = 1;
	// angle flags changed with no overlap, state == 2
    public static int stateSome = 2;
        
    // This table maps an angle to the flag bits that it activates.
    // The first column is the exclusive upper bound of the angle, the
    // second the flag bits. An angle at an exact multiple of 90 degrees
    // activates three bits.
    private int[][] angleTable = new int[13][2];

    // This table maps each flag bit (first column) to the zones that it
    // selects (second column). Its contents depend on the mode, see
    // initMaskTable().
    private int[][] maskTable = new int[9][2];

    // The zones selected by the current angle flags, and the current
    // and previous angle flags.
    private int mask;
    private int angle;
    private int previousAngle;
    // The zone bits that fired last; -1 when none fired since the
    // angle flags changed.
    private int lastHit;

    private int state;
    private boolean modeEnabled = true;
    private boolean configured = false;

    /**
     * Creates a zone tracker: builds the angle table and the mask
     * table and clears the state.
     */
    public ZoneTracker(){
	this.initAngleTable();
	this.initMaskTable();
	this.reset();
    }

    public void reset(){
	//Clears all previous information
	this.mask = this.angle = this.previousAngle = 0;
	this.lastHit = -1;
	this.state = stateNone;
	this.configured = false;
    }

    /**
     * Rows must stay in ascending order of bound, because lookupZoneMask returns the first row
     * whose bound exceeds the angle. For example, 90 misses 45 and 90 and lands on the 91 row, so
     * it gets three bits. 360 lands on the 361 row.
     */
    private void initAngleTable(){
	this.angleTable[0][0] = 1;
        this.angleTable[0][1] = flagBit2 + flagBit4 + flagBit256;
        this.angleTable[1][0] = 45;
        this.angleTable[1][1] = flagBit4 + flagBit2;
        this.angleTable[2][0] = 90; 
        this.angleTable[2][1] = flagBit4 + flagBit8;
        this.angleTable[3][0] = 91;
        this.angleTable[3][1] = flagBit8 + flagBit4 + flagBit16;
        this.angleTable[4][0] = 135;
        this.angleTable[4][1] = flagBit16 + flagBit8;
        this.angleTable[5][0] = 180;
        this.angleTable[5][1] = flagBit16 + flagBit32;
        this.angleTable[6][0] = 181;
        this.angleTable[6][1] = flagBit32 + flagBit16 + flagBit64;
        this.angleTable[7][0] = 225;
        this.angleTable[7][1] = flagBit64 + flagBit32;
        this.angleTable[8][0] = 270;
        this.angleTable[8][1] = flagBit64 + flagBit128;
        this.angleTable[9][0] = 271;
        this.angleTable[9][1] = flagBit128 + flagBit64 + flagBit256;
        this.angleTable[10][0] = 315;
        this.angleTable[10][1] = flagBit256 + flagBit128;
        this.angleTable[11][0] = 360;
        this.angleTable[11][1] = flagBit256 + flagBit2;
        this.angleTable[12][0] = 361;
        this.angleTable[12][1] = flagBit2 + flagBit256 + flagBit4;
    }

    // Returns the flag bits for the given angle, or 0 when the angle
    // lies beyond the table.
    private int lookupZoneMask( int theta ) {
        for ( int i = 0; i < 13; i++ ) {
            if ( theta < this.angleTable[i][0] ) {
                return this.angleTable[i][1];
            }
        }
        return 0;
    }

    /**
     * Rows must be filled for whichever mode is current, so setModeEnabled rebuilds them. In the
     * disabled mode every flag bit maps to two zones.
     */
    private void initMaskTable( ){
	if (this.modeEnabled == true){
	    this.maskTable[0][0] = flagBit2;
	    this.maskTable[0][1] = thirdZone;
	    this.maskTable[1][0] = flagBit4;
	    this.maskTable[1][1] = fourthZone;
	    this.maskTable[2][0] = flagBit8;
	    this.maskTable[2][1] = fifthZone;
	    this.maskTable[3][0] = flagBit16;
	    this.maskTable[3][1] = sixthZone;
	    this.maskTable[4][0] = flagBit32;
	    this.maskTable[4][1] = seventhZone;
	    this.maskTable[5][0] = flagBit64;
	    this.maskTable[5][1] = eighthZone;
	    this.maskTable[6][0] = flagBit128;
	    this.maskTable[6][1] = ninthZone;
	    this.maskTable[7][0] = flagBit256;
	    this.maskTable[7][1] = tenthZone;
	    this.maskTable[8][0] = flagBit1;
	    this.maskTable[8][1] = eleventhZone | twelfthZone;
	}
	else{
	    this.maskTable[0][0] = flagBit2;
	    this.maskTable[0][1] = fourthZone | tenthZone;
	    this.maskTable[1][0] = flagBit4;
	    this.maskTable[1][1] = fourthZone | thirdZone;
	    this.maskTable[2][0] = flagBit8;
	    this.maskTable[2][1] = fifthZone | secondZone;
	    this.maskTable[3][0] = flagBit16;
	    this.maskTable[3][1] = sixthZone | seventhZone;
	    this.maskTable[4][0] = flagBit32;
	    this.maskTable[4][1] = sixthZone | eighthZone;
	    this.maskTable[5][0] = flagBit64;
	    this.maskTable[5][1] = seventhZone | eighthZone;
	    this.maskTable[6][0] = flagBit128;
	    this.maskTable[6][1] = secondZone | ninthZone;
	    this.maskTable[7][0] = flagBit256;
	    this.maskTable[7][1] = thirdZone | tenthZone;
	    this.maskTable[8][0] = flagBit1;
	    this.maskTable[8][1] = fifthZone | ninthZone;

	}

    }
    /**
     * combineMask( )
     *
     * Returns the zones of every flag bit that is set in the given
     * value, combined with a bitwise or.
     */
    private int combineMask( int mask_value ) {
        int to_return = 0;
        for ( int i = 0; i < 9; ++i ) {
            // The test is "> 0", so it relies on the table's flag bits being positive ints.
            if ( ( this.maskTable[i][ 0 ] & mask_value ) > 0 ) {
                to_return |= this.maskTable[i][1];
            }
        }
        return to_return;
    }

    /**
     * setAngle( )
     *
     * Stores the flag bits for the new angle (-1000 selects flagBit1),
     * computes the zones they select and updates the state from the
     * change against the previous angle flags.
     */
    public synchronized void setAngle( int new_theta ){
        // Record the old flags before overwriting, since the state is derived from comparing old
        // and new.
        this.previousAngle = angle;
        if ( new_theta == -1000 ){
            this.angle = flagBit1;
        }
        else {
            this.angle = this.lookupZoneMask( new_theta );
        }
        this.mask = this.combineMask( angle );
        // Any change of flags re-arms shouldFire, so a hit that fired before may fire again.
        if ( previousAngle != angle ) {
            this.lastHit = -1;
        }
        
        if ( previousAngle == angle ) {
            state = stateNone;
        }
        else if ( ( previousAngle & angle ) > 0 ) {
            state = stateFull;
        }
        else {
            state = stateSome;
        }
        // Stays false until the first setAngle after construction or reset().
        this.configured = true;
    }

    public boolean isConfigured(){
	return this.configured;
    }

    public int getState(){
        return this.state;
    }

    public boolean matchesState( int m_state ){
        return ( m_state == this.getState() ) ? true : false;
    }

    /**
     * shouldFire( )
     *
     * Decides whether the given zone bits fire for the current angle
     * and state. Where lastHit is used, the same hit fires only once
     * until the angle flags change.
     */
    public synchronized boolean shouldFire( int mask_value, int pad_button,
		    			    boolean normal_fire ){
        // Results depend on the state set by the last setAngle. Calls that record a hit change
        // lastHit, so repeating the same call can return false.
        if ( this.modeEnabled == true ) {
            if ( state == stateSome ) {
                if ( ( mask_value & this.mask ) > 0 ) {
                    return true;
                } 
            }
            else if ( state == stateFull ) {
                // Every bit of mask_value must lie in the current zones or the button bits. A
                // value of 0 passes.
                if ( ( mask_value & ~( this.mask + allZones ) ) == 0 ){
                    return true;
                }
            }
            else {
                // With no pad button and no normal fire, only a value holding both button bits
                // fires. lastHit is not recorded here.
                if ( pad_button == 0 && normal_fire == false ) {
                    if ( ( mask_value & allZones ) == allZones ) {
                        return true;
                    }
                    return false;
                }
                if ( (mask_value & allZones ) > 0 ) {
                    int temp_hit = ( mask_value & allZones );
                    // Fires once for each distinct button combination until the flags change.
                    if ( temp_hit != this.lastHit ) {
                        this.lastHit = temp_hit;
                        return true;
                    }
                }
            }
        }
        else {
            if ( pad_button == 0 && normal_fire == false ) {
                if ( mask_value == firstZone ) {
                    return true;
                }
            }
            else {
                // Fires only on new overlap with the current zones. The overlap is recorded so it
                // does not fire twice in a row.
                if ( ( ( mask_value & this.mask ) > 0 ) &&
                     ( ( mask_value & this.mask ) != this.lastHit ) ) { 
                    this.lastHit = mask_value & this.mask;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The mode change takes effect immediately for combineMask. The mask stays stale until the
     * next setAngle.
     */
    public void setModeEnabled( boolean enable ) {
	this.modeEnabled = enable;
	this.initMaskTable();
    }

    public boolean isModeEnabled(){
	return this.modeEnabled;
    }

}
