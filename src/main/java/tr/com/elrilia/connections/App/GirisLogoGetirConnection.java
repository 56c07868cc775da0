/*
 * Fetches the institution logo before login, without a loading indicator, token or user id, and
 * stores the returned string through _fileCache.saveInstitutionLogo. parseResponse returns null,
 * so the logo is read from the cache instead.
 */
package tr.com.elrilia.connections.App;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class GirisLogoGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "GirisLogoGetir";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public String userId() {
        return "";
    }


    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            BaseInterface._fileCache.saveInstitutionLogo((String) jsonResult);
        }

        return null;
    }
}
