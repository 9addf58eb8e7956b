package dortanex.tech.core;

public final class R {

    private R() { }

    public static final class string {

        public static final int get_versions_endpoint = 2131886367;

        private string() { }
    }
}
