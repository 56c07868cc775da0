package tr.gov.norverix.uekae.esya.api.infra.certstore.db;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.JDepoVEN;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.SQLiteBaglantiSaglayici;

/**
 *         Sertifika deposu veri tabani katmanina erisim saglayici
 */
public class DepoVTKatmani {
        private static final String errorMessage = "".intern();

        static Map<String, SQLiteBaglantiSaglayici> connectionPools = new HashMap<String, SQLiteBaglantiSaglayici>();

        static Logger logger = LoggerFactory.getLogger(DepoVTKatmani.class);

        /**
         * Verilen baglantiya uygun bir {@link DepoVEN} olusturur.
         *
         * @param connection
         *                Veritabanina baglantiyi saglayan {@link Connection}
         *                nesnesi.
         * @return Ilgili {@link DepoVEN} nesnesi.
         * @throws CertStoreException
         */
        public static DepoVEN yeniDepoVEN(Connection connection)
                throws CertStoreException {
                return new JDepoVEN(connection);
        }

        /**
         * Verilen dosya yoluna ait veritabaninda acilmis bir oturum dondurur.
         *
         * @param yol
         *                Veritabaninin dosya yolu.
         * @return Veritabanina baglantiyi saglayan {@link Connection} nesnesi.
         * @throws CertStoreException
         */
        public static Connection yeniOturum(String yol)
                throws CertStoreException {
                boolean flag = NotFoundException.flag;
                if (!connectionPools.containsKey(yol.toLowerCase(Locale.US))) {
                        final SQLiteBaglantiSaglayici p = new SQLiteBaglantiSaglayici();
                        p.init(yol);
                        connectionPools.put(yol.toLowerCase(Locale.US), p);
                }

                Connection connection;
                try {
                        connection = connectionPools.get(yol.toLowerCase(Locale.US)
                                ).newConnection();
                } catch (Exception e) {
                        throw new CertStoreException(errorMessage, e);
                }
                if (flag) {
                        CertStoreException.openCount++;
                }
                return connection;
        }
}
