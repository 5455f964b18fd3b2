/* Stand-in for the customer's tools.OrganisationData (the branch's local organisation data and database), which is not
   in the repository: only what the customer variant of the teller calls. */
package tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The organisation data of the branch (zip code of its region, front end teller branch and branch ids) from the
 * file the setting <code>organisation.data</code> names (without it, <code>organisation-data.properties</code> on
 * the class path), and the branch's local database: the JDBC URL <code>db.url</code> of that file, else an H2
 * database <code>sns</code> in the teller's <code>offline.dir</code>.
 */
public class OrganisationData {

	private static OrganisationData instance;

	private Properties data = new Properties();

	private OrganisationData() {
		String file = System.getProperty("organisation.data");
		try {
			InputStream in = file != null ? new FileInputStream(file)
					: OrganisationData.class.getResourceAsStream("/organisation-data.properties");
			try {
				data.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("organisation data: " + e.getMessage());
		}
	}

	public static synchronized OrganisationData getInstance() {
		if (instance == null) {
			instance = new OrganisationData();
		}
		return instance;
	}

	public Connection getDBConnection() throws SQLException {
		String url = data.getProperty("db.url");
		if (url == null) {
			url = "jdbc:h2:" + new File(System.getProperty("offline.dir", "."), "sns").getAbsolutePath();
		}
		return DriverManager.getConnection(url, data.getProperty("db.user", "sa"), data.getProperty("db.password", ""));
	}

	public String getZip() {
		return data.getProperty("zip");
	}

	public String getFetbID() {
		return data.getProperty("fetbId");
	}

	public String getBranchID() {
		return data.getProperty("branchId");
	}
}
