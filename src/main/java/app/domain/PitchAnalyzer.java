/*
 * Forwards note classification, band analysis and frequency measurement to a replaceable
 * PitchEstimator, which starts with its default tuning.
 */
package app.domain;

public class PitchAnalyzer
{
    private PitchEstimator estimator = PitchEstimator.defaultTuning();

    public PitchAnalyzer() {}

    /**
     * Null is ignored, so the analyzer always keeps an estimator.
     */
    public void setEstimator( final PitchEstimator estimator )
    {
        if (estimator == null)
            return;
        this.estimator = estimator;
    }

    public int classify( double fHz1 )
    {
        return estimator.nearestNote( fHz1 );
    }

    /**
     * A zero frequency gives 0 without consulting the estimator, just as a zero sample rate makes
     * analyze return three zeros.
     */
    public int classify( int samplesPerSecond, double fHz1 )
    {
        if (fHz1 == 0)
            return 0;
        return estimator.centsOffset( samplesPerSecond, fHz1 );
    }

    public double[] analyze( int samplesPerSecond, boolean extensiveAnalysis )
    {
        if (samplesPerSecond == 0)
            return new double[] { 0, 0, 0 };

        return estimator.bandEdges( samplesPerSecond, extensiveAnalysis );
    }

    public double measure( int samplesPerSecond )
    {
        return estimator.frequency( samplesPerSecond );
    }
}
