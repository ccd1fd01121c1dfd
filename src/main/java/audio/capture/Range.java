/*
 * Plain pair of int limits, max and min, created by PitchDetector.
 */
package audio.capture;

class Range {

    final PitchDetector owner;
    int max = 0;
    int min = 0;

    public Range (PitchDetector parent, int max, int min) {
        this.owner = parent;
        this.max = max;
        this.min = min;
    }

}
