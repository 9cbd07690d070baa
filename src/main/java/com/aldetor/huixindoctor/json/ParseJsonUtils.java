/*
 * Turns JSON text from server responses into strings, numbers, org.json nodes and Java objects.
 * Each small getter parses its input afresh and reads one key, either at the top level or inside a
 * "data" object, and returns 0, "" or null instead of throwing. Gson handles typed conversion. The
 * parserObject, parserDataByName and parserData methods instead fill instances through reflection,
 * matching each declared field name to a JSON key and passing every value through setFieldValue,
 * which converts it to the field's boxed type. Apart from the DEBUG flag, which only gates extra
 * logging, calls share no state.
 */
package com.aldetor.huixindoctor.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.aldetor.huixindoctor.bean.Result;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse json to java bean
 */
public class ParseJsonUtils {
    private final static String TAG = ParseJsonUtils.class.getSimpleName();
    /**
     * whether debug
     */
    public static boolean DEBUG = false;
    
    public static final String PARSE_JSON_ERR = "Parse json Err";

	/**
	 * 判断是不是空的json串，有可能是
	 * null，""，"{}",[]
	 * 
	 * @return
	 */
	public static boolean jsonIsEmpty(String json) {
		// TextUtils.isEmpty covers null and ""; the literal checks are exact, so "{ }" or "[ ]"
		// with whitespace count as non-empty.
		if (TextUtils.isEmpty(json) || json.equals("{}")
				|| json.equals("[]")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 使用Gson解析json数据
	 * 
	 * @param josn
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getGsonListObject(String josn, Type type) {

		// Any Gson failure, such as malformed text or a shape that does not match type, is printed
		// and null is returned, so callers must check for null rather than catch.
		List<T> dataS = null;
		try {
			dataS = new Gson().fromJson(josn, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataS;
	}
	/**
	 * 使用Gson解析json数据
	 * 
	 * @param josn
	 * @param type
	 * @return
	 */
	public static <T> T getGsonObject(String josn, Class<T> type) {

		T dataObj = null;
		// Same contract as getGsonListObject: null on any failure.
		try {
			dataObj = new Gson().fromJson(josn, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataObj;
	}

	/**
	 * 获取data下的内容
	 * @param jsonResult
	 * @param name
	 * @return
	 */
	public static String getJsonResultStr(String jsonResult, String name){
		try {
			// Reads name from the nested "data" object. For {"data":{"id":7}} and name "id",
			// optString gives "7"; a missing data object, a missing key or unparsable text all
			// give "".
			JSONObject jsonobject = new JSONObject(jsonResult);

			JSONObject jsonData = jsonobject.optJSONObject("data");
			if (jsonData != null) {
				return jsonData.optString(name, "");
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取list内容
	 * @param jsonList
	 * @return
	 */
	public static String getJsonListStr(String jsonList){
		// Reads "list" at the top level of its input, not under data; an array or object value
		// comes back as its JSON text.
		return getJsonString(jsonList, "list");
	}

	/**
	 * 从jsonResult中获取属性为data的json串
	 * @param jsonResult
	 * @return
	 */
	public static String getJsonResult(String jsonResult){
		return getJsonString(jsonResult, "data");
	}

	/**
	 * 提取解析返回的code串
	 * @param jsonResult
	 * @return
	 */
	public static int getJsonResultCode(String jsonResult){
		// Gives 0 when code is absent or not numeric, so a missing code cannot be told apart from
		// a real 0 here; parseResult uses -100 instead.
		return getJsonInt(jsonResult, "code");
	}

	/**
	 * 根据json数据解析成Result实例，若缺少code，设置code为-100
	 * @param json
	 * @return
	 */
	public static Result parseResult(String json){
		Result result = new Result();
		// Blank input skips parsing and returns the Result as newly constructed.
		if(!StringUtil.isBlank(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				// data is kept as text: an object value such as {"a":1} is stored serialized,
				// ready for parsing with the other helpers.
				result.data = jsonObject.optString("data", "");
				result.code = jsonObject.optInt("code", -100);
				result.desc = jsonObject.optString("desc", "");
			} catch (JSONException e) {
				// On malformed JSON, fields not yet assigned keep their constructor values and the
				// error is only logged.
				Logger.warn(TAG, "http result exception");
				Logger.error(TAG, e);
			}
		}
		return result;
	}

	public static JSONObject getJsonResultObj(String jsonResult, String name) {
		try {
			JSONObject jsonobject = new JSONObject(jsonResult);

			JSONObject jsonData = jsonobject.optJSONObject("data");
			if (jsonData != null) {
				// Returns null when data is absent or when name does not hold an object inside it.
				return jsonData.optJSONObject(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getJsonResultInt(String jsonResult,String  name) {
		int result = 0;
		try {
			JSONObject jsonobject = new JSONObject(jsonResult);

			JSONObject jsonData = jsonobject.optJSONObject("data");
			if (jsonData != null) {
				// optInt also coerces numeric strings, so "5" gives 5; a missing key or a
				// non-number gives 0.
				result = jsonData.optInt(name, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getJsonLong(String jsonResult,String name) {
		long result = 0;
		try {
			// Top-level lookup, like getJsonInt and getJsonString: a missing key, a non-numeric
			// value or unparsable input all yield the default, here 0.
			JSONObject jsonObject = new JSONObject(jsonResult);
			if (jsonObject != null) {
				result = jsonObject.optLong(name, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getJsonInt(String jsonResult,String name) {
		int result = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			if (jsonObject != null) {
				result = jsonObject.optInt(name, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getJsonString(String jsonResult, String name) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			if (jsonObject != null) {
				result = jsonObject.optString(name, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static JSONArray getJsonArray(String jsonResult, String name) {
		JSONArray jsonArray = null;
		try {
			// An empty or null name treats the whole input as an array. Otherwise the key must
			// hold an array; a missing or non-array key makes getJSONArray throw, and null is
			// returned.
			if (!TextUtils.isEmpty(name)) {
				jsonArray = new JSONObject(jsonResult).getJSONArray(name);
			} else {
				jsonArray = new JSONArray(jsonResult);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	public static List<String> getArrayListString(String jsonResult, String name) {
		List<String> list = new ArrayList<String>();
		JSONArray array = getJsonArray(jsonResult, name);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					// Each element is converted with toString, so nested objects appear as JSON
					// text and numbers as their digits; a null array leaves the list empty.
					list.add(array.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static String parserDataByKey(String jsonContent,String key){
		String result = null;
		try {
			JSONObject jb=new JSONObject(jsonContent);
			// getString throws when the key is missing, so the result is null then; other values
			// are converted to text.
			result=jb.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> Object parserDataByName(String jsonContent,Class<T> clz,String jsonObjKey){
		Object result=null;
		Object value=null;
		try {
			// Throws when jsonObjKey is missing or not an object; no instance is created then, and
			// null is returned.
			JSONObject jb=new JSONObject(jsonContent).getJSONObject(jsonObjKey);
			// Needs an accessible no-argument constructor. Only fields declared by clz itself are
			// visited, not inherited ones.
			result=clz.newInstance();
			Field[] fields=clz.getDeclaredFields();
			for(int i=0;i<fields.length;i++){
				Field field=fields[i];
				field.setAccessible(true);
				try{
					try{
						// A missing key yields null, which setFieldValue turns into that type's
						// default.
						value=jb.get(field.getName());
					}catch(Exception e){
						if(DEBUG)
							Logger.info(TAG,"字段<"+field.getName()+">的value没找到!");
						value=null;
					}
					setFieldValue(result,field, value);
				}catch(Exception e){
					if(DEBUG)
						Logger.info(TAG,field.getName());
				}
				field.setAccessible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> T parserObject(String jsonContent,Class<T> clz, String jsonObjKey) {
		Object result=null;
		Object value=null;
		try {
			// Same mapping as parserDataByName with a key, with the result cast to T.
			JSONObject jb=new JSONObject(jsonContent).getJSONObject(jsonObjKey);
			result=clz.newInstance();
			Field[] fields=clz.getDeclaredFields();
			for(int i=0;i<fields.length;i++){
				Field field=fields[i];
				field.setAccessible(true);
				try{
					try{
						value=jb.get(field.getName());
					}catch(Exception e){
						if(DEBUG)
							Logger.info(TAG,"字段<"+field.getName()+">的value没找到!");
						value=null;
					}
					setFieldValue(result,field, value);
				}catch(Exception e){
					if(DEBUG)
						Logger.info(TAG,field.getName());
				}
				field.setAccessible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) result;
	}

	/**
	 * 将json字符串转换成对应类型的对象
	 * @param josn
	 * @param clz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parserObject(String josn,Class<T> clz){
		Object result=null;
		Object value=null;
		try {
			// Maps the top-level object directly, with no wrapping key.
			JSONObject jb=new JSONObject(josn);
			result=clz.newInstance();
			Field[] fields=clz.getDeclaredFields();
			for(int i=0;i<fields.length;i++){
				Field field=fields[i];
				field.setAccessible(true);
				try{
					try{
						value=jb.get(field.getName());
					}catch(Exception e){
						if(DEBUG)
							Logger.info(TAG,"字段<"+field.getName()+">的value没找到!");
						value=null;
					}
					setFieldValue(result,field, value);
				}catch(Exception e){
					if(DEBUG)
						Logger.info(TAG,field.getName());
				}
				field.setAccessible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) result;
	}

	/**
	 * 将json串转换成对应对象
	 * @param jsonContent json串
	 * @param clz 类
	 * @return java Object
	 */
	@SuppressWarnings("unchecked")
	public static <T> Object parserDataByName(String jsonContent,Class<T> clz){
		Object result=null;
		Object value=null;
		try {
			JSONObject jb=new JSONObject(jsonContent);
			result=clz.newInstance();
			Field[] fields=clz.getDeclaredFields();
			for(int i=0;i<fields.length;i++){
				Field field=fields[i];
				field.setAccessible(true);
				try{
					try{
						value=jb.get(field.getName());
					}catch(Exception e){
						if(DEBUG)
							Logger.info(TAG,"字段<"+field.getName()+">的value没找到!");
						value=null;
					}
					setFieldValue(result,field, value);
				}catch(Exception e){
					if(DEBUG)
						Logger.info(TAG,field.getName());
				}
				field.setAccessible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 解析json串,
	 * @param jsonContent
	 * @param clz
	 * @param jsonListName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parserData(String jsonContent,Class<T> clz,String jsonListName){
		List<T> result=new ArrayList<T>();
		Object value=null;
		boolean isAdd=true;
		Object clzObj=null;
		int count=0;
		try {
			// If the list key is missing or the input fails to parse, the whole call returns null;
			// an empty array gives an empty list.
			JSONArray jsArray=new JSONObject(jsonContent).getJSONArray(jsonListName);
			for(int i=0;i<jsArray.length();i++){
				count++;
				isAdd=true;
				try {
					JSONObject jb=jsArray.getJSONObject(i);//将json字符串数组转化为JSONObject对象
					clzObj= clz.newInstance();//利用反射创建对象
					Field[] fields=clz.getDeclaredFields();//获取对象的属性
					for(int j=0;j<fields.length;j++){
						value=null;
						Field field=fields[j];
						field.setAccessible(true);//将属性设置为可以访问状态
						try{
							try{
								value=jb.get(field.getName());//通过JSONObject对象名，获取对应的值
							}catch(Exception e){
								if(DEBUG)
									Logger.info(TAG,field.getName()+"属性没找到!");
							}
							setFieldValue(clzObj,field, value);//将属性的名字和值传递给“对象”
						}catch(Exception e1){
							if(DEBUG)
								Logger.info(TAG,field.getName());
						} 
						field.setAccessible(false);//改回不可访问状态
					}
				} catch (Exception e2) {
					if(DEBUG)
						Log.i(TAG,"List的长度是("+count+")抛出的异常是："+e2);
					// A non-object element or a failed instantiation drops only this element.
					// count always equals i+1 and is used only in the debug log.
					isAdd=false;
				}
				if(isAdd)
					result.add((T) clzObj);
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}
	
	public static List<Object[]> parserDataToObject(String jsonContent,String[] keys,String jsonListName){
		List<Object[]> result=new ArrayList<Object[]>();
		Object value=null;
		Object[] clzObj=null;
		try {
			// Each row gets one slot per key, in key order. A key absent from the row leaves its
			// slot null; an element that is not an object gives no row.
			JSONArray jsArray=new JSONObject(jsonContent).getJSONArray(jsonListName);
			for(int i=0;i<jsArray.length();i++){
				try {
					JSONObject jb=jsArray.getJSONObject(i);//将json字符串数组转化为JSONObject对象
					clzObj= new Object[keys.length];
					for(int j=0;j<keys.length;j++){
						value=null;
						String key=keys[j];
						try{
							try{
								value=jb.get(key);//通过JSONObject对象名，获取对应的值
							}catch(Exception e){
								if(DEBUG)
									Logger.info(TAG,key+"属性没找到!");
							}
							clzObj[j]=value;
						}catch(Exception e1){
							if(DEBUG)
								Logger.info(TAG,key);
						} 
					}
					result.add(clzObj);
				} catch (Exception e2) {
					if(DEBUG)
						Logger.info(TAG,"抛出的异常是："+e2);
				}
			}
		} catch (Exception e) {
			// A missing list key or unparsable input returns null, as in parserData.
			return null;
		}
		return result;
	}


	/**
	 * 解析json串
	 * @param jsonContent
	 * @param cls
	 * @return List集合
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parserData(String jsonContent,Class<T> cls){
		List<T> result=new ArrayList<T>();
		Object value=null;
		boolean isAdd=true;
		Object clzObj=null;
		int count=0;
		try {
			// The input itself must be a top-level array of objects; otherwise null is returned.
			JSONArray jsArray=new JSONArray(jsonContent);
			for(int i=0;i<jsArray.length();i++){
				count++;
				isAdd=true;
				try {
					JSONObject jb=jsArray.getJSONObject(i);
					clzObj= cls.newInstance();
					Field[] fields=cls.getDeclaredFields();
					for(int j=0;j<fields.length;j++){
						value=null;
						Field field=fields[j];
						field.setAccessible(true);
						try{
							try{
								value=jb.get(field.getName());
							}catch(Exception e){
								if(DEBUG)
									Logger.info(TAG,field.getName()+"属性没找到!");
							}
							setFieldValue(clzObj,field, value);
						}catch(Exception e1){
							if(DEBUG)
								Logger.info(TAG,field.getName());
						} 
						field.setAccessible(false);
					}
				} catch (Exception e2) {
					if(DEBUG)
						Logger.info(TAG,"List的长度是("+count+")抛出的异常是："+e2);
					isAdd=false;
				}
				if(isAdd)
					result.add((T) clzObj);
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}
	
	/**
	 * 传入bean对象，将value存入到此对象的属性中
	 * @param field 属性
	 * @param value 对应的值
	 */
	private static <T> void setFieldValue(T object,Field field,Object value){
		try{
			// String.valueOf(null) yields "null", and so does JSONObject.NULL, so a missing key
			// and an explicit JSON null take the same default branch; value_Str itself is never
			// null.
			String value_Str=String.valueOf(value);
			// Types are compared by name against the boxed classes only, so primitive fields such
			// as int, and fields of any other type, are left untouched.
			if(field.getType().getName().equals(String.class.getName())){
				if(value_Str==null||"null".equals(value_Str)){
					field.set(object, "");
				}else{
					field.set(object, value_Str);
				}
			}else if(field.getType().getName().equals(Double.class.getName())){
				if(value_Str==null||"null".equals(value_Str)){
					field.set(object, 0.0);
				}else{
					field.set(object, Double.valueOf(value_Str));
				}
			}else if(field.getType().getName().equals(Integer.class.getName())){
				if(value_Str==null||"null".equals(value_Str)){
					// Defaults differ by type: "" for String, 0.0 for Double, -1 for Integer and
					// Long.
					field.set(object, -1);
				}else{
					// A value that does not fit, such as 3.5 for an Integer field, makes
					// Integer.valueOf("3.5") throw NumberFormatException. That is a subclass of
					// IllegalArgumentException, so the handler below catches it and the field
					// keeps its constructed value.
					field.set(object,Integer.valueOf(value_Str));
				}
			}else if(field.getType().getName().equals(Long.class.getName())){
				if(value_Str==null||"null".equals(value_Str)){
					field.set(object, -1L);
				}else{
					field.set(object, Long.valueOf(value_Str));
				}
			}
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}catch(IllegalAccessException e){
			e.printStackTrace();
		}
	}

}
