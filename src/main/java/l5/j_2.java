package l5;

/** A receiver registration: b holds the IntentFilter, c the receiver. */
public final class j_2 {
    public Object b;
    public Object c;
}
