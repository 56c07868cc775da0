package tr.com.elrilia.servis;

public class RestServis {
    public static String BaseURL;
}
