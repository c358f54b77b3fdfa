/*
 * Sets one field of an object from text, using reflection and parsing the text according to the
 * field's declared type. Numbers, char, Date and Boolean are converted, and String is stored as
 * is.
 */
package cn.fendetra.angelguiderdoc.utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FieldUtils {
    /**
     * 1、类型为int,Integer将字符串转成int
     * <p>2、类型为String将字符串转成String
     * <p>3、类型为long,Long将字符串转成long
     * <p>4、类型为float,Float将字符串转成float
     * <p>5、类型为short,Short将字符串转成short
     * <p>6、类型为double,Double将字符串转成double
     * <p>7、类型为char将字符串转成char
     * <p>8、类型为Date,以定义时间格式:yyyy-MM-dd HH:mm:ss 格式解析字符串
     * <p>9、类型为Boolean将字符串转成Boolean
     * @param field  对象的字段
     * @param obj  字段所在的对象
     * @param fieldValue 字符串的字段的值
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static void setValueToField( Field field,   Object obj,   String fieldValue )
        throws  IllegalArgumentException,   IllegalAccessException {
      // Lets private and protected fields be written as well.
      field.setAccessible(true);
      Class<?> type =  field.getType();
      //如果是8种基本类型需要进行数据类型转换
      if( int.class == type ||  Integer.class == type) {
        // Malformed or null text makes the parse calls here and below throw NumberFormatException,
        // which is not caught; a primitive field receives the boxed value unwrapped by Field.set.
        Integer value = Integer.parseInt( fieldValue );
        field.set(obj, value);
      } else if (  String.class == type )  {
        field.set(obj, fieldValue);
      } else if (  long.class == type || Long.class == type ) {
        Long value = Long.parseLong(fieldValue);
        field.set(obj,  value);
      } else if (  float.class == type || Float.class == type  ) {
        Float  value = Float.parseFloat(fieldValue);
        field.set(obj,  value);
      } else if (  short.class == type || Short.class == type) {
        Short  value = Short.parseShort(fieldValue);
        field.set(obj,  value);
      } else if ( double.class == type || Double.class == type ) {
        Double  value = Double.parseDouble(fieldValue);
        field.set(obj,  value);
      } else if (  char.class == type ) {
        // Takes only the first character; empty text throws StringIndexOutOfBoundsException.
        Character  value = fieldValue.charAt(0);
        field.set(obj,  value);
      } else if ( Date.class == type ) {
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
          // Text that does not match yyyy-MM-dd HH:mm:ss is caught below and printed, and the
          // field keeps its old value.
          Date   date =  sdf.parse(fieldValue);
          field.set(obj,  date);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if ( Boolean.class == type ) {
        // Gives true only for "true" in any letter case; "yes", "1" or null give false. Only the
        // Boolean wrapper is matched, so primitive boolean fields, like any type not listed, are
        // left unchanged.
        field.set(obj, Boolean.parseBoolean(String.valueOf(fieldValue)));
      }
    }
}
