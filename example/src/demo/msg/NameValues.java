package demo.msg;

/** Name-value forms of the fixed-length records: a value per field name, in field order. */
final class NameValues {

    private NameValues() {
    }

    /** Sets the values of the fields named in names (any other name is not this record's). */
    static void unmarshal(String[] fields, String[] values, String[] names, String[] in) {
        // A null names sets nothing; unknown names are skipped, and for a repeated name the last
        // value wins.
        for (int i = 0; names != null && i < names.length; i++)
            for (int f = 0; f < fields.length; f++)
                if (fields[f].equals(names[i])) values[f] = in[i] == null ? "" : in[i].trim();
    }
}
