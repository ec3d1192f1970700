/*
 * Holds SQL Server query text for two databases: party cross-reference searches, party alias
 * searches, counts, an id list and a sequence draw. Most queries take one ? parameter for a
 * PreparedStatement. GET_COUNT and GET_ID instead end inside an open string literal and need text
 * appended by the caller.
 */
package com.cyletra.util;

public class MyAppConstants {
	
	/**
	 * Ends just after an opening quote, so the caller appends the organization and a closing
	 * quote; a quote inside that value must be doubled, as escapeCharactersInString does, or the
	 * literal ends early.
	 */
	public static String GET_COUNT = 
			"SELECT count(*) FROM [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] WHERE x_organization = '";
	/**
	 * Ends inside an open literal and an open subquery, so the caller must close the quote and the
	 * parenthesis and give the derived table the alias x that the outer SELECT x.VarID uses. The
	 * inner DISTINCT lists each MDM party id once.
	 */
	public static String GET_ID = 
			"SELECT x.VarID FROM (SELECT DISTINCT x_mdm_party_id AS VarID FROM [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] WHERE x_organization = '";

	
	 public static String SRC_PARTY_NAME_SEARCH_STR = "SELECT pxref.[x_srce_sys_id] as SOURCE_SYSTEM_NAME, pxref.[x_srce_party_id] as SOURCE_PARTY_ID "
				+ ",pxref.[x_source_organization]  as SOURCE_PARTY_NAME, pxref.[x_roletype] as role_type "
				+ ",pxref.[x_mdm_party_id] as MDM_PARTY_ID, pxref.[x_organization] as MDM_PARTY_NAME "
				+ ",pa.[x_address_line_1] as SOURCE_ADDRESS_LINE1, pa.[x_address_line_2] as SOURCE_ADDRESS_LINE2 "
				+ ",pa.[x_address_line_3] as SOURE_ADDRESS_LINE3, pa.[x_address_line_4] as SOURCE_ADDRESS_LINE4 "
				+ ",pa.[x_city_name] as SOURCE_CITY_NAME, pa.[x_state_or_province_name] as SOURCE_STATE_NAME "
				+ ",pa.[x_postal_zip_code] as SOURCE_POSTAL_CODE, pa.[x_country_name] as SOURCE_COUNTRY_NAME "
				+ ",pa.[x_county_name] as SOURE_SUBADMIN_AREA,  pxref.[x_mdm_address_id] as MDM_ADDRESS_ID "
				+ ",pa.[x_address_line_4] as MDM_ADDRESS_LINE1,  pa.[x_address_line_1] as MDM_ADDRESS_LINE2 "
				+ ",pa.[x_address_line_2] as MDM_ADDRESS_LINE3, pa.[x_address_line_3] as MDM_ADDRESS_LINE4 "
				+ ",pa.[x_city_name] as MDM_CITY_NAME, pa.x_postal_zip_code as MDM_POSTAL_CODE "
				+ ",pa.x_state_or_province_name as MDM_STATE_NAME, pa.x_state_or_province_code as MDM_STATE_CODE "
				+ ",pa.x_country_name as MDM_COUNTRY_NAME, pa.x_county_name as MDM_COUNTY_NAME "
				+ ",pxref.x_last_created_date ,pxref.x_last_updated_date FROM [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] pxref  left outer join "
				+"[ArubaParty_MASTER].[dbo].[XREFADDRESS] axref ON  pxref.x_srce_party_id = axref.x_src_party_id and pxref.x_srce_sys_id = axref.x_src_sys_id "
				+"and pxref.x_mdm_address_id = axref.x_mdm_address_id and pxref.x_roletype = axref.x_roletype left outer join "
				+"[ArubaParty_MASTER].[dbo].[PARTY] p ON pxref.x_mdm_party_id = p.x_party_id left outer join [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS] pa "
				+"ON  pxref.x_mdm_address_id = pa.x_address_id where pxref.[x_roletype] not in ('Sales Representative','Athena_Eval','None','Other','Subscriber ID','Mfg Rep') "
				+"and x_source_organization like ? order by x_mdm_party_id ";
	
	 
	 /**
	  * Same columns, joins, role filter and order as SRC_PARTY_NAME_SEARCH_STR, but the LIKE
	  * parameter is matched against the MDM name x_organization.
	  */
	 public static String MDM_PARTY_NAME_SEARCH_STR = "SELECT pxref.[x_srce_sys_id] as SOURCE_SYSTEM_NAME, pxref.[x_srce_party_id] as SOURCE_PARTY_ID "
						+",pxref.[x_source_organization]  as SOURCE_PARTY_NAME, pxref.[x_roletype] as role_type "
						+",pxref.[x_mdm_party_id] as MDM_PARTY_ID, pxref.[x_organization] as MDM_PARTY_NAME "
						+",pa.[x_address_line_1] as SOURCE_ADDRESS_LINE1, pa.[x_address_line_2] as SOURCE_ADDRESS_LINE2, pa.[x_address_line_3] as SOURE_ADDRESS_LINE3, pa.[x_address_line_4] as SOURCE_ADDRESS_LINE4"
						+",pa.[x_city_name] as SOURCE_CITY_NAME, pa.[x_state_or_province_name] as SOURCE_STATE_NAME"
						+",pa.[x_postal_zip_code] as SOURCE_POSTAL_CODE, pa.[x_country_name] as SOURCE_COUNTRY_NAME\t  "
						+",pa.[x_county_name] as SOURE_SUBADMIN_AREA, pxref.[x_mdm_address_id] as MDM_ADDRESS_ID      "
						+",pa.[x_address_line_4] as MDM_ADDRESS_LINE1, pa.[x_address_line_1] as MDM_ADDRESS_LINE2"
						+",pa.[x_address_line_2] as MDM_ADDRESS_LINE3, pa.[x_address_line_3] as MDM_ADDRESS_LINE4"
						+",pa.[x_city_name] as MDM_CITY_NAME, pa.x_postal_zip_code as MDM_POSTAL_CODE ,pa.x_state_or_province_name as MDM_STATE_NAME"
						+", pa.x_state_or_province_code as MDM_STATE_CODE ,pa.x_country_name as MDM_COUNTRY_NAME, pa.x_county_name as MDM_COUNTY_NAME "
						+" ,pxref.x_last_created_date ,pxref.x_last_updated_date "
						+"FROM [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] pxref  left outer join [ArubaParty_MASTER].[dbo].[XREFADDRESS] axref "
						+"ON  pxref.x_srce_party_id = axref.x_src_party_id and pxref.x_srce_sys_id = axref.x_src_sys_id "
						+"and pxref.x_mdm_address_id = axref.x_mdm_address_id and pxref.x_roletype = axref.x_roletype "
						+" left outer join [ArubaParty_MASTER].[dbo].[PARTY] p ON pxref.x_mdm_party_id = p.x_party_id  "
						+"left outer join [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS] pa ON  pxref.x_mdm_address_id = pa.x_address_id"
						+" where pxref.[x_roletype] not in ('Sales Representative','Athena_Eval','None','Other','Subscriber ID','Mfg Rep')"
						+" and x_organization like ? order by x_mdm_party_id ";

	 /**
	  * Same query again, with the LIKE parameter matched against the source system id
	  * x_srce_sys_id.
	  */
	 public static String SRC_SYSTEM_NAME_SEARCH_STR = "SELECT pxref.[x_srce_sys_id] as SOURCE_SYSTEM_NAME, pxref.[x_srce_party_id] as SOURCE_PARTY_ID "
					+", pxref.[x_source_organization]  as SOURCE_PARTY_NAME, pxref.[x_roletype] as role_type "
					+",pxref.[x_mdm_party_id] as MDM_PARTY_ID, pxref.[x_organization] as MDM_PARTY_NAME"
					+",pa.[x_address_line_1] as SOURCE_ADDRESS_LINE1, pa.[x_address_line_2] as SOURCE_ADDRESS_LINE2"
					+",pa.[x_address_line_3] as SOURE_ADDRESS_LINE3, pa.[x_address_line_4] as SOURCE_ADDRESS_LINE4"
					+",pa.[x_city_name] as SOURCE_CITY_NAME, pa.[x_state_or_province_name] as SOURCE_STATE_NAME"
					+",pa.[x_postal_zip_code] as SOURCE_POSTAL_CODE, pa.[x_country_name] as SOURCE_COUNTRY_NAME "
					+",pa.[x_county_name] as SOURE_SUBADMIN_AREA, pxref.[x_mdm_address_id] as MDM_ADDRESS_ID "
					+",pa.[x_address_line_4] as MDM_ADDRESS_LINE1, pa.[x_address_line_1] as MDM_ADDRESS_LINE2 "
					+",pa.[x_address_line_2] as MDM_ADDRESS_LINE3, pa.[x_address_line_3] as MDM_ADDRESS_LINE4"
					+",pa.[x_city_name] as MDM_CITY_NAME, pa.x_postal_zip_code as MDM_POSTAL_CODE,pa.x_state_or_province_name as MDM_STATE_NAME"
					+", pa.x_state_or_province_code as MDM_STATE_CODE ,pa.x_country_name as MDM_COUNTRY_NAME, pa.x_county_name as MDM_COUNTY_NAME "
					+",pxref.x_last_created_date ,pxref.x_last_updated_date FROM [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] pxref"
					+" left outer join [ArubaParty_MASTER].[dbo].[XREFADDRESS] axref ON  pxref.x_srce_party_id = axref.x_src_party_id "
					+"and pxref.x_srce_sys_id = axref.x_src_sys_id and pxref.x_mdm_address_id = axref.x_mdm_address_id and pxref.x_roletype = axref.x_roletype"
					+" left outer join [ArubaParty_MASTER].[dbo].[PARTY] p ON pxref.x_mdm_party_id = p.x_party_id"
					+" left outer join [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS] pa ON  pxref.x_mdm_address_id = pa.x_address_id" 
					+" where pxref.[x_roletype] not in ('Sales Representative','Athena_Eval','None','Other','Subscriber ID','Mfg Rep')"
					+" and x_srce_sys_id like ? order by x_mdm_party_id ";

	 /**
	  * Returns alias and standard name pairs from PARTY_ALIAS where the alias matches the LIKE
	  * parameter.
	  */
	 public static String SYNONYMS_SRC_PARTY_NAME_SEARCH_STR = "SELECT x_party_alias_name,  x_party_stnd_name "
				+" FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS] "
				+" where x_party_alias_name like ?";

	 /**
	  * Filters the same pairs on the standard name instead of the alias.
	  */
	 public static String SYNONYMS_MDM_PARTY_NAME_SEARCH_STR = "SELECT x_party_alias_name,  x_party_stnd_name "
				+" FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS] "
				+" where x_party_stnd_name like ?";

	 /**
	  * Counts alias rows equal to the parameter; = needs an exact match, unlike the LIKE searches,
	  * so a % in the value is taken literally.
	  */
	 public static String SYNONYMS_GET_SRC_COUNT = 
				"SELECT count(*) FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS] WHERE x_party_alias_name = ?";
	 /**
	  * Same count, keyed on the standard name.
	  */
	 public static String SYNONYMS_GET_MDM_COUNT = 
				"SELECT count(*) FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS] WHERE x_party_stnd_name = ?";

	 /**
	  * Each execution advances the sequence and returns its next value.
	  */
	 public static String GET_NEXT_SEQUENCE = 
				"SELECT NEXT VALUE FOR [ArubaParty_MASTER].[dbo].[CountByNeg1]";
	 

			
}
