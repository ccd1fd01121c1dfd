/*
 * Keeps the last capacity frequencies in a ring buffer, each labelled by the analyzer when it is
 * added, and averages only the readings whose label is most common, so readings with a rarer label
 * do not affect the average.
 */
package app.domain;

public class PitchHistory
{
    private int capacity;
    private int[] labels;
    private double[] values;
    private int index;
    private PitchAnalyzer analyzer;

    public PitchHistory( int capacity, PitchAnalyzer analyzer )
    {
        this.analyzer = analyzer;
        resize( capacity );
    }

    /**
     * The index advances before writing, so the first reading after clear lands in slot 1, and
     * slot 0 is filled only after wrapping.
     */
    public void add( double fHz1 )
    {
        index++;
        if (index >= capacity) index = 0;
        values[index] = fHz1;
        labels[index] = analyzer.classify( fHz1 );
    }

    public void resize( int size )
    {
        capacity = size;
        values = new double[ capacity ];
        labels = new int[ capacity ];
        clear();
    }

    public void clear()
    {
        for (int i=0; i<capacity; i++)
        {
            values[i] = 0;
            labels[i] = 0;
        }
        index = 0;
    }

    /**
     * Counts every slot, cleared zeros included, and keeps the first label to reach the highest
     * count. E.g. capacity 5 after three readings labelled L, L, M, with L and M nonzero, leaves
     * two zero labels; the zero in slot 0 is scanned first, so 0 wins the tie with L.
     */
    private int modeLabel()
    {
        int mostLabel = 0;
        int mostCount = 0;
        for (int here=0; here < capacity; here++)
        {
            int label = labels[here];
            int labelCount = 0;
            for (int there=0; there < capacity; there++)
            {
                if (label == labels[there])
                    labelCount++;
            }
            if (labelCount > mostCount)
            {
                mostCount = labelCount;
                mostLabel = label;
            }
        }
        return mostLabel;
    }

    public double modeAverage()
    {
        // average of the values that carry the most common label
        int mode = modeLabel();
        int count = 0;
        double sum = 0;
        for (int i=0; i < capacity; i++)
        {
            if (labels[i] == mode)
            {
                count++;
                sum += values[i];
            }
        }
        return (count==0) ? 0 : sum/count;
    }
}
