/*
 * Holds one place, filled either from a database row or as a ResponseHandler from a
 * "GetDataItemResult" reply.
 */
package tallaria.android.finderbase.search;

import com.google.android.gms.maps.model.LatLng;

import tallaria.android.finderbase.ErrorOutcome;
import tallaria.android.finderbase.NetworkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place implements ResponseHandler {

	public LatLng location;
	public int id;
	public String name;
	public String address;
	public String phone;
	public String description;
	public int type;
	public int flags;

	private static int idKey = 874612852;

	public Place() {

	}

	/**
	 * XORs with idKey and then adds 95643, wrapping on int overflow. Id 0 gives 874708495, and
	 * subtracting 95643 and XOR-ing with idKey again gives back the original id.
	 */
	public static int encodeId(int id_) {
		return  (id_ ^ idKey) + 95643;
	}
	
	public int encodedId() {
		return encodeId(id);
	}
	
	@Override
	public void handle(JSONObject result) throws NetworkException {
		try {
			// A missing or null "GetDataItemResult" throws ErrorOutcome before any field changes.
			if (result.isNull("GetDataItemResult"))
				throw new ErrorOutcome();
				
			result = result.getJSONObject("GetDataItemResult");
			
			int lat = 0;
			int lng = 0;

			// Keys match case-insensitively and unknown keys are skipped. Fields missing from the
			// reply keep their earlier values, except location.
			JSONArray names = result.names();
			JSONArray values = result.toJSONArray(names);
			for (int i = 0; i < values.length(); i++) {
				String name = names.getString(i);
				if (name.equalsIgnoreCase("Id")) {
					id = values.getInt(i);
				} else if (name.equalsIgnoreCase("Address")) {
					address = values.getString(i);
				} else if (name.equalsIgnoreCase("Name")) {
					this.name = values.getString(i);
				} else if (name.equalsIgnoreCase("Description")) {
					description = values.getString(i);
				} else if (name.equalsIgnoreCase("Phone")) {
					phone = values.getString(i);
				} else if (name.equalsIgnoreCase("Type")) {
					type = values.getInt(i);
				} else if (name.equalsIgnoreCase("Latitude")) {
					lat = values.getInt(i);
				} else if (name.equalsIgnoreCase("Longitude")) {
					lng = values.getInt(i);
				} else if (name.equalsIgnoreCase("Flags")) {
					flags = values.getInt(i);
				}
			}
			// Latitude and Longitude default to 0 when absent. Like the database, the reply gives
			// millionths of a degree.
			location = new LatLng(lat / 1000000.0, lng / 1000000.0);
		} catch (JSONException ex) {
			throw new NetworkException();
		}
	}	
}
