// Stand-in for an obfuscated version-number class (com.f.a.a): a dotted version such as "2.10.3" that tells whether it is newer than another.
package com.f.a;

public class a {
    private final long[] parts;

    public a(String version) {
        this.parts = parse(version);
    }

    // true when this version is newer than other; parts are compared as numbers, a missing part counts as 0
    public boolean b(String other) {
        long[] otherParts = parse(other);
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            long mine = i < parts.length ? parts[i] : 0;
            long theirs = i < otherParts.length ? otherParts[i] : 0;
            if (mine != theirs) {
                return mine > theirs;
            }
        }
        return false;
    }

    // the digits of each dot-separated part; a part without digits counts as 0
    private static long[] parse(String version) {
        if (version == null || version.trim().isEmpty()) {
            return new long[0];
        }
        String[] texts = version.trim().split("\\.");
        long[] numbers = new long[texts.length];
        for (int i = 0; i < texts.length; i++) {
            String digits = texts[i].replaceAll("[^0-9]", "");
            numbers[i] = digits.isEmpty() ? 0 : Long.parseLong(digits);
        }
        return numbers;
    }
}
