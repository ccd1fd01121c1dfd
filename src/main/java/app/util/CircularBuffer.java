package app.util;

/**
 * A circular buffer
 *
 */
public class CircularBuffer
{
    /**
     * A value indicating the empty state of the cursors.
     */
    public static int EMPTY = -1;

    /**
     * the maximum number of elements this buffer can contain.
     */
    private int capacity;
    /**
     * Slot storage indexed by the cursors; its length always equals capacity.
     */
    private Object[] slots;

    /**
     * The head element.
     */
    private int head = EMPTY;

    /**
     * The tail element.
     */
    private int tail = EMPTY;

    /**
     * The largest number of elements held at once.
     */
    private int maxUsed = 0;
    /**
     * Capacity must be at least 1: the first add writes slot 0, and usagePercent divides by
     * capacity.
     */
    public CircularBuffer(int capacity)
    {
        this.capacity = capacity;
        slots = new Object[capacity];
    }

    /**
     * Get the number of elements between the specified cursors.
     *
     * @param from the starting index.
     * @param to the ending index
     * @return the number of elements between the specified indices.
     */
    public int lengthBetween(final int from, final int to)
    {
        // Inclusive count of slots from one cursor to the other; when from > to the range wraps
        // past the end. Example: capacity 8, from 6, to 1 gives (8 - 6) + 1 + 1 = 4, which is
        // slots 6, 7, 0 and 1.
        if (from <= to)
        {
            return to - from + 1;
        }
        else // from > to
        {
            return (capacity - from) + to + 1;
        }
    }

    /**
     * The number of elements within the buffer
     *
     * @return the number of elements within the buffer.
     */
    public int size()
    {
        // An EMPTY head means no elements; head == tail means exactly one.
        if (head == EMPTY)
        {
            return 0;
        }
        else
        {
            return lengthBetween(head, tail);
        }
    }

    /**
     * Get the next index in a direction.
     *
     * @param index the index to start from.
     * @param direction 1 forward, any other value backwards
     * @return index updated in the specified direction, wrapping as applicable.
     */
    public int nextIndex(final int index, final int direction)
    {
        // Only 1 means forward. Either way the index wraps, so 0 steps back to capacity - 1.
        if (direction == 1)
        {
            if (index >= (capacity - 1))
            {
                return 0;
            }
            else
            {
                return index + 1;
            }
        }
        else // backwards
        {
            if (index <= 0)
            {
                return capacity - 1;
            }
            else
            {
                return index - 1;
            }
        }
    }

    public int getTail()
    {
        return tail;
    }

    public int getHead()
    {
        return head;
    }

    /**
     * Every add and remove goes through this synchronized method, so they never interleave. Op 1
     * adds; any other value removes.
     */
    private synchronized Object apply(final int op, final Object val)
    {
        if (op == 1)
        {
            // add
            if (head == EMPTY)
            {
                head = 0;
                tail = 0;
                slots[tail] = val;
                return val;
            }
            else
            {
                int newTail = nextIndex(tail, 1);
                // The buffer is full when advancing tail would land on head, so every slot is
                // usable. Capacity 4 holds 4 elements.
                if (newTail == head)
                {
                    return null;
                }
                else
                {
                    tail = newTail;
                    slots[tail] = val;
                    maxUsed = Math.max(maxUsed, size());
                    return val;
                }
            }
        }
        else // op == remove
        {
            if (head == EMPTY)
            {
                return null;
            }

            Object val2 = slots[head];
            // Clears the slot so the buffer no longer holds a reference to the removed object.
            slots[head] = null;
            // Removing the only element returns both cursors to EMPTY instead of moving head past
            // tail.
            if (head == tail)
            {
                reset();
            }
            else
            {
                head = nextIndex(head, 1);
            }
            return val2;
        }
    }

    /**
     * Add an object to the array if space is available.
     *
     * @param val the value to add.
     * @return true when added, false when full.
     */
    public boolean add(Object val)
    {
        // apply returns null only when nothing was added.
        if (apply(1, val) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Remove an object if data is available.
     *
     * @return the object, or null if no data to return.
     */
    public Object remove()
    {
        return apply(2, null);
    }

    /**
     * The index is an array slot, not an offset from head.
     */
    public Object get(int index)
    {
        return slots[index];
    }

    public void set(int index, Object val)
    {
        slots[index] = val;
    }

    /**
     * Whether the buffer is empty
     *
     * @return true when it is empty, false when it is not.
     */
    public boolean isEmpty()
    {
        if (head == EMPTY)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Mark the buffer as empty. Data not overwritten until later.
     */
    public void reset()
    {
        // Only the cursors are cleared. Slot contents and maxUsed keep their values.
        head = EMPTY;
        tail = EMPTY;
    }

    public int usagePercent()
    {
        // Peak fill as a whole percentage, rounded down: maxUsed 3 with capacity 8 gives 37.
        return (maxUsed * 100) / capacity;
    }
}
