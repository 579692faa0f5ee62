/*
 * Carries out assignment statements: the let_* paths copy a value in with dataopt.Assign or
 * setProperty, and the set_* paths bind it with dataopt.Set or ClassObject.classSet. let_name and
 * set_name first check the value's type code, then route on two fields of the target: whether
 * key.pv holds an owning object and whether key.exp holds index groups, giving four handlers each.
 * Bare names are resolved in this order: the engine's symbol table, host built-in objects, the err
 * object, the constant table, and finally a no-argument CallJscript lookup. Index groups become
 * halctype arrays through getParams, and the walk steps through every group but the last before
 * writing at the last one. setengine must be called before any path that resolves names, since
 * those paths read the shared engine.
 */
package brisavik.rinterp;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

//Object assignments
public class vbsAssign implements uconst
{
    /**
     * Source of the symbol table search, the current sub (vparser.sub_idp), host objects,
     * option_explicit and CallJscript; it stays null until setengine runs.
     */
    private vbsengine engine;
    public boolean debug = false;

    public void setengine(vbsengine engine)
    {
        this.engine = engine;
    }

    /**
     * A value whose dataopt type code is 11 is rejected with error 13 before dispatch. Otherwise
     * one of four handlers is chosen, e.g. a key with pv null and exp set goes to
     * let_onenamearray.
     */
    public void let_name(value key, halctype p_str) throws halcexcep
    {
        if (dataopt.getType(p_str) == 11)
        {
            throw new halcexcep(13, null, null);
        }
        if (key.pv == null)
        {
            let_ONE(key, p_str);
        }
        else
            let_TWO(key, p_str);
    }

    private void let_ONE(value key, halctype p_str) throws halcexcep
    {
        if (key.exp == null)
        {
            let_onename(key, p_str);
        }
        else
            let_onenamearray(key, p_str);
    }

    /**
     * Same split as let_ONE, but for targets reached through the owning object in key.pv.
     */
    private void let_TWO(value key, halctype p_str) throws halcexcep
    {
        if (key.exp == null)
        {
            let_twoname(key, p_str);
        }
        else
            let_twonamearray(key, p_str);
    }

    /**
     * Accepts type codes 19, 11 and 32, and any value whose raw type field lies strictly between
     * 32 and 64; anything else raises 424. For example, a raw type of 40 passes whatever getType
     * reports.
     */
    public void set_name(value key, halctype p_str) throws halcexcep
    {
        byte type1 = dataopt.getType(p_str);
        if (type1 != 19 && type1 != 11 &&
            type1 != 32 &&
            (p_str.type <= 32 ||
             p_str.type >= 64))
        {
            throw new halcexcep(424, null, null);
        }
        if (key.pv == null)
        {
            set_ONE(key, p_str);
        }
        else
            set_TWO(key, p_str);
    }

    private void set_ONE(value key, halctype p_str) throws halcexcep
    {
        if (key.exp == null)
        {
            set_onename(key, p_str);
        }
        else
            set_onenamearray(key, p_str);
    }

    private void set_TWO(value key, halctype p_str) throws halcexcep
    {
        if (key.exp == null)
        {
            set_twoname(key, p_str);
        }
        else
            set_twonamearray(key, p_str);
    }

//property Let express   cls.x=ggg
    public void let_express(value v, value old, halctype name,
                            halctype p_str) throws halcexcep
    {
        // Stores the object resolved from v into old.pv, then resolves old again and writes the
        // property on that result.
        old.pv = engine.ole.getObjList(v);
        let_express(engine.ole.getObjList(old), name, p_str);
    }

    /**
     * A null target does nothing. A target whose type code is below 14 raises 13. For type 16, the
     * element addressed by name is overwritten in place with Assign; any other type gets
     * setProperty with no property name and name as the only argument.
     */
    public void let_express(halctype v, halctype name, halctype p_str) throws
        halcexcep
    {
        if (v == null)
            return;
        byte type1 = dataopt.getType(v);
        if (type1 < 14)
        {
            throw new halcexcep(13, null, null);
        }
        halctype[] parms =
        {
            name
        };
        if (type1 == 16)
        {
            dataopt.Assign(dataopt.getElement(v, parms), p_str);
        }
        else
            dataopt.setProperty(v, null, parms, p_str);
    }

//property Set   set exp.x=ggg
    public void set_express(value v, value old, halctype name, halctype p_str) throws
        halcexcep
    {
        // Records the object resolved from v in old.pv before binding on the object resolved from
        // old.
        old.pv = engine.ole.getObjList(v);
        set_express(engine.ole.getObjList(old), name, p_str);
    }

    /**
     * Mirrors the let_express overload but binds with Set, and has no lower bound check on the
     * type code.
     */
    public void set_express(halctype v, halctype name, halctype p_str) throws
        halcexcep
    {
        if (v == null)
            return;
        halctype[] parms =
        {
            name
        };
        if (dataopt.getType(v) == 16)
        {
            dataopt.Set(dataopt.getElement(v, parms), p_str);
        }
        else
            dataopt.setProperty(v, null, parms, p_str);
    }

//只有参数名,不是数组
    public void let_onename(value key, halctype p_str) throws halcexcep
    {
        // Tries each candidate in order and stops at the first match. If nothing matches,
        // including the final CallJscript lookup, the method returns without assigning and without
        // raising.
        String key_str = key.s;
        symbol key_obj = null;
        halctype key_val;
        //搜索符号表,看是否有此变量
        key_obj = engine.run_search_symtab(key);
        if (key_obj != null)
        { //如果符号表中有此变量
            //有可能是引用的数组
            if (dataopt.getType(key_obj.val) == 16 &&
                (key_obj.acc_flag == 1002 || key_obj.acc_flag == 1001) &&
                key_obj.notin_ctrls)
            {
                // Reached for a type-16 value whose acc_flag is 1001 or 1002 and whose notin_ctrls
                // flag is set.
                throw new halcexcep(13, null, null);
            }
            else if (key_obj.val.type < 14)
            {
                halcexcep ee = new halcexcep(501, null, null);
                ee.setDynamicMessage(key_str);
                throw ee;
            }
            //判断参数表中是否有此变量,形式参数,且不是调用符号表中的子
            symbol cursib = engine.vparser.sub_idp;
            // A symbol with a parent (par) can be written directly only from inside the sub of the
            // same name. Otherwise, when both the current sub's and the symbol's parents have
            // sub_flag in the checked ranges, the write goes to engine.class1.setProp; any other
            // case raises 501.
            if (key_obj.par != null)
            {
                if (cursib == null || !key_str.equalsIgnoreCase(cursib.name))
                {
                    if (cursib != null && cursib.par.sub_flag > 500 && key_obj.par.sub_flag > 500 && key_obj.par.sub_flag < 2000)
                    {
                        engine.class1.setProp(key_str, p_str); // a Property Let called by its bare name in its class
                        return;
                    }
                    halcexcep ee = new halcexcep(501, null, null);
                    ee.setDynamicMessage(key_str);
                    throw ee;
                }
            // Writes both the symbol and the current sub's val, so assigning to the sub's own name
            // also sets sub_idp.val.
            if (cursib != null && key_str.equalsIgnoreCase(cursib.name))
                {
                    dataopt.Assign(key_obj.val, p_str);
                    dataopt.Assign(cursib.val, p_str);
                    key.v = key_obj.val;
                    return;
                }
            }
            // A dim_status of false means the name was not declared. A no-argument function of
            // that name takes the value first; failing that, option_explicit raises 500, or else
            // the symbol becomes implicitly declared.
            if (!key_obj.dim_status)
            {
                //判断是否是函数及不带参数
                key_val = engine.CallJscript(key_str, null, false);
                if (key_val != null)
                {
                    dataopt.Assign(key_val, p_str);
                    key.v = key_val;
                    return;
                }
                else
                {
                    //判断是否强制声明
                    if (engine.option_explicit == true)
                    {
                        throw new halcexcep(500, null, null);
                    }
                    dataopt.Assign(key_obj.val, p_str);
                    key.v = key_obj.val;
                    key_obj.dim_status = true;
                    return;
                }
            }
            dataopt.Assign(key_obj.val, p_str);
            key.v = key_obj.val;
            // When the variable has the current sub's name, sub_idp.val receives a clone of the
            // new value rather than the same halctype instance.
            if (inthisfunc(key_obj.name))
                engine.vparser.sub_idp.val = (halctype)key_obj.val.clone();
        }
        else
        {
            Object buildInObj = null;
            if ( (buildInObj = engine.host.getBuildInObj(key_str)) != null)
            { //是否是内建对象
                // A built-in object is wrapped in a fresh type-32 halctype, the value is assigned
                // into that wrapper, and key.v points at it.
                halctype rslt = new halctype();
                rslt.type = 32;
                rslt.obj = buildInObj;
                dataopt.Assign(rslt, p_str);
                key.v = rslt;
                return;
            }
            //err对象
            if (key_str.equalsIgnoreCase("err"))
            {
                halctype rslt = new halctype();
                rslt.obj = engine.err;
                rslt.type = 32;
                dataopt.Assign(rslt, p_str);
                key.v = rslt;
                return;
            }
            else if (consttable.isconst(key_str))
            { //是常量
                halcexcep ee = new halcexcep(501, null, null);
                ee.setDynamicMessage(key_str);
                throw ee;
            }
            //调用函数
            halctype rslt;
            if ( (rslt = engine.CallJscript(key_str, null, false)) != null)
            {
                dataopt.Assign(rslt, p_str);
                key.v = rslt;
                return;
            }
        }
    }

//此时只可能是name(),或name(index1,index2...)或name.fun1.fun2,不可能带有数组属性,
//因为符号表中的热变量不可能是数组或对象或者与之相同名的其它引用如函数等.
    public void let_onenamearray(value key, halctype p_str) throws halcexcep
    {
        String key_str = key.s;
        // Each ExpList is one bracketed index group, so a(1)(2) gives ld 2: the earlier groups
        // step inward and the last group selects where to write.
        ExpList[] list = (ExpList[]) key.exp.getAllExpList();
        int ld = list.length; //数组嵌套层数
        halctype key_val = null;
        //查看符号表
        symbol key_obj = engine.run_search_symtab(key);
        if (key_obj != null)
        { //有此符号
            key_val = key_obj.val;
            // For a type-16 symbol, the walk uses getElement for the inner groups and the
            // three-argument Assign, which writes at the last group's index.
            if (dataopt.getType(key_obj.val) == 16)
            {
                for (int i = 0; i < ld; i++)
                {
                    if (i != ld - 1)
                        key_val = dataopt.getElement(key_val, getParams(list[i]));
                    else
                        dataopt.Assign(key_val, getParams(list[i]), p_str);
                }
                return;
            }
        }
        // Without a type-16 symbol, only a host built-in object can be indexed. The CallJscript
        // lookup, which passes the first group as arguments, ends in error 13 whether or not it
        // returns a value.
        if (key_val == null)
        {
            //是内建对象
            Object buildInObj = null;
            if ( (buildInObj = engine.host.getBuildInObj(key_str)) != null)
            {
                key_val = new halctype();
                key_val.type = 32;
                key_val.obj = buildInObj;
            }
            else
            { //调用jscript函数,再赋值
                halctype rslt;
                if ( (rslt = engine.CallJscript(key_str, getParams(list[0]), true)) !=
                    null)
                {
                    halcexcep ee = new halcexcep(13, null, null);
                    ee.setDynamicMessage(key_str);
                    throw ee;
                }
                else
                { //还是没有
                    halcexcep ee = new halcexcep(13, null, null);
                    ee.setDynamicMessage(key_str);
                    throw ee;
                }
            }
        }
        // With ld 3, groups 0 and 1 go through getProperty and group 2 selects the write. A
        // type-32 value is reduced to its default property with getDeftProp before setProperty.
        for (int i = 0; i < ld; i++)
        { //根据数组维度定位
            if (i < ld - 1)
                key_val = dataopt.getProperty(key_val, getParams(list[i]));
            else
            { //最后找到元素赋值
                if (dataopt.getType(key_val) == 16)
                { //哈希表
                    dataopt.Assign(dataopt.getElement(key_val, getParams(list[i])), p_str);
                }
                else if (dataopt.getType(p_str) == 32)
                { //将可以取对象deft属性的对象赋给变量
                    dataopt.setProperty(key_val, null, getParams(list[i]),
                                        dataopt.getDeftProp(p_str));
                }
                else
                { //其它
                    dataopt.setProperty(key_val, null, getParams(list[i]), p_str);
                }
            }
        }
    }

//此时是object.lelelel或object.ddddd(ss,ww)类型的赋值,也有可能不带参数的object自己属性赋值
    public void let_twoname(value key, halctype p_str) throws halcexcep
    {
        // The owner in key.pv gets property key.s set directly, with no symbol lookup.
        dataopt.setProperty(key.pv, key.s, p_str);
    }

//此时是object.lelelel(a,y)类型的赋值
    public void let_twonamearray(value key, halctype p_str) throws halcexcep
    {
        // With one group, the named property is set using those arguments. With more groups, group
        // 0 reads the named property, the middle groups index through getProperty, and the last
        // group writes, using the default property of a type-32 value.
        halctype key_val = key.pv;
        String key_str = key.s;
        ExpList[] list = (ExpList[]) key.exp.getAllExpList();
        int ld = list.length; //数组嵌套层数
        if (ld == 1)
        {
            dataopt.setProperty(key_val, key_str, getParams(list[0]), p_str);
            return;
        }
        for (int i = 0; i < ld; i++)
        { //根据数组维度定位
            if (i == 0)
                key_val = dataopt.getProperty(key_val, key_str, getParams(list[i]));
            else if (i != ld - 1)
                key_val = dataopt.getProperty(key_val, getParams(list[i]));
            else
            { //最后找到元素赋值
                if (dataopt.getType(p_str) == 32)
                { //将可以取对象deft属性的对象赋给变量
                    dataopt.setProperty(key_val, null, getParams(list[i]),
                                        dataopt.getDeftProp(p_str));
                }
                else
                { //其它
                    dataopt.setProperty(key_val, null, getParams(list[i]),
                                        p_str);
                }
            }
        }
    }

//只有参数名,不是数组
    public void set_onename(value key, halctype p_str) throws halcexcep
    {
        // Follows the same resolution order as let_onename, but binds with Set, refuses to rebind
        // a host built-in object (error 438), and never records the result in key.v.
        String key_str = key.s;
        symbol key_obj = null;
        halctype key_val;
        //搜索符号表,看是否有此变量
        key_obj = engine.run_search_symtab(key);
        halctype val = null;
        if (key_obj != null)
        { //如果符号表中有此变量
            val = key_obj.val;
            if (val.type < 14)
            {
                halcexcep ee = new halcexcep(501, null, null);
                ee.setDynamicMessage(key_str);
                throw ee;
            }
            //判断参数表中是否有此变量,形式参数,且不是调用符号表中的子
            symbol cursib = engine.vparser.sub_idp;
            // Same parent and sub-name rules as the let path, except that the forward goes to
            // class1.classSet and the sub's own name is bound on both symbol and sub with Set.
            if (key_obj.par != null)
            {
                if (cursib == null || !key_str.equalsIgnoreCase(cursib.name))
                {
                    if (cursib != null && cursib.par.sub_flag > 500 && key_obj.par.sub_flag > 500 && key_obj.par.sub_flag < 2000)
                    {
                        engine.class1.classSet(key_str, p_str); // a Property Set called by its bare name in its class
                        return;
                    }
                    halcexcep ee = new halcexcep(501, null, null);
                    ee.setDynamicMessage(key_str);
                    throw ee;
                }
                if (cursib != null && key_str.equalsIgnoreCase(cursib.name))
                {
                    dataopt.Set(key_obj.val, p_str);
                    dataopt.Set(cursib.val, p_str);
                    return;
                }
            }
            // Undeclared name: a no-argument function takes the binding first; otherwise
            // option_explicit raises 500, or dim_status is set before the Set.
            if (!key_obj.dim_status)
            {
                //判断是否是函数及不带参数
                key_val = engine.CallJscript(key_str, null, false);
                if (key_val != null)
                {
                    dataopt.Set(key_val, p_str);
                    return;
                }
                else
                {
                    //判断是否强制声明
                    if (engine.option_explicit == true)
                    {
                        throw new halcexcep(500, null, null);
                    }
                    key_obj.dim_status = true;
                    dataopt.Set(key_obj.val, p_str);
                    return;
                }
            }
        }
        else
        { //未找到符号
            //是否是内建对象
            if (engine.host.getBuildInObj(key_str) != null)
            {
                throw new halcexcep(438, null, null);
            }
            //调用JScript函数
            halctype rslt = null;
            if ( (rslt = engine.CallJscript(key_str, null, false)) != null)
            {
                dataopt.Set( (halctype) rslt, p_str);
                return;
            }
            else if (consttable.isconst(key_str))
            { //是常量
                halcexcep ee = new halcexcep(501, null, null);
                ee.setDynamicMessage(key_str);
                throw ee;
            }
        }
        // Reached for a declared symbol that passed the checks above; the Set lands on the
        // symbol's stored value.
        dataopt.Set(val, p_str);
        if (inthisfunc(key_obj.name))
            engine.vparser.sub_idp.val = (halctype)key_obj.val.clone();
    }

//数组
    public void set_onenamearray(value key, halctype p_str) throws halcexcep
    {
        String key_str = key.s; //数组名
        ExpList[] list = (ExpList[]) key.exp.getAllExpList();
        int ld = list.length; //数组嵌套层数
        halctype key_val = null;
        //查看符号表
        symbol key_obj = engine.run_search_symtab(key);
        if (key_obj != null)
        { //有此符号
            // Unlike the let path, option_explicit is checked first here, so a symbol in the table
            // that was never declared raises 500 before any indexing.
            if (engine.option_explicit == true)
            { //要求强制声明
                if (key_obj.dim_status == false)
                {
                    //使用未定义数组
                    throw new halcexcep(500, null, null);
                }
            }
            key_val = key_obj.val;
            // Type-16 values are stepped with getElement, and the last element is bound with Set.
            if (dataopt.getType(key_val) == 16)
            {
                for (int i = 0; i < ld; i++)
                {
                    if (i != ld - 1)
                        key_val = dataopt.getElement(key_val, getParams(list[i]));
                    else
                    {
                        dataopt.Set(dataopt.getElement(key_val, getParams(list[i])),
                                    p_str);
                    }
                }
                return;
            }
        }
        if (key_val == null)
        {
            //是内建对象
            Object buildInObj = null;
            if ( (buildInObj = engine.host.getBuildInObj(key_str)) != null)
            {
                key_val = new halctype();
                key_val.type = 32;
                key_val.obj = buildInObj;
            }
            else
            { //调用jscript函数,再赋值
                halctype rslt = null;
                if ( (rslt = engine.CallJscript(key_str, getParams(list[0]), true)) !=
                    null)
                {
                    halcexcep ee = new halcexcep(13, null, null);
                    ee.setDynamicMessage(key_str);
                    throw ee;
                }
                else
                { //还是没有
                    halcexcep ee = new halcexcep(13, null, null);
                    ee.setDynamicMessage(key_str);
                    throw ee;
                }
            }
        }
        // Same property walk as the let path, but the final write is passed unchanged, without
        // taking a default property.
        for (int i = 0; i < ld; i++)
        {
            if (i < ld - 1)
            {
                key_val = dataopt.getProperty(key_val, getParams(list[i]));
            }
            else
            {
                if (dataopt.getType(key_val) == 16)
                { //哈希表
                    dataopt.Set(dataopt.getElement(key_val, getParams(list[i])), p_str);
                }
                else
                { //数字或字符
                    dataopt.setProperty(key_val, null, getParams(list[i]), p_str);
                }
            }
        }
    }

//此时是object.lelelel或object.ddddd(ss,ww)类型的赋值,也有可能不带参数的object自己属性赋值
    public void set_twoname(value key, halctype p_str) throws halcexcep
    {
        halctype key_val = key.pv;
        String key_str = key.s;
        // A type-19 owner handles the binding itself through ClassObject.classSet; any other owner
        // gets setProperty.
        if (dataopt.getType(key_val) == 19)
        {
            ( (ClassObject) (key_val.obj)).classSet(key_str, p_str);
        }
        else
        { //对象属性为函数
            dataopt.setProperty(key_val, key_str, p_str);
        }
        return;
    }

//此时是object.ggg.rrr(yyy,uuu)...或object.hhh(ii)类型的赋值
    public void set_twonamearray(value key, halctype p_str) throws halcexcep
    {
        halctype key_val = key.pv;
        String key_str = key.s;
        ExpList[] list = (ExpList[]) key.exp.getAllExpList();
        int ld = list.length; //数组嵌套层数
        // Single group: a type-19 owner receives classSet with the property name and the
        // arguments; any other owner gets setProperty.
        if (ld == 1)
        {
            if (dataopt.getType(key_val) == 19)
            {
                ( (ClassObject) (key_val.obj)).classSet(key_str,
                    getParams(list[0]), p_str);
            }
            else
            { //对象属性为函数 或嵌套数组
                dataopt.setProperty(key_val, key_str, getParams(list[0]), p_str);
            }
            return;
        }
        // With several groups, group 0 reads the named property and the middle groups step inward.
        // At the last group, a type-19 value receives classSet with a null name.
        for (int i = 0; i < ld; i++)
        { //根据数组维度定位
            if (i == 0)
                key_val = dataopt.getProperty(key_val, key_str,
                                              getParams(list[0])); //获得数组
            else if (i != ld - 1)
                key_val = dataopt.getProperty(key_val, getParams(list[i]));
            else
            { //最后找到元素赋值
                if (dataopt.getType(key_val) == 19)
                { //如果是新建class
                    ( (ClassObject) (key_val.obj)).classSet(null, getParams(list[i]),
                        p_str);
                }
                else
                { //对象属性为函数
                    dataopt.setProperty(key_val, null, getParams(list[i]), p_str);
                }
            }
        }
    }

    /**
     * Rebuilds index groups from the parser stacks: explist's top gives the group count, each expr
     * pop gives one group's size, and that many values are taken from the front of param_list.
     * E.g. a count of 2 with sizes 1 then 2 consumes three entries.
     */
    private Object[] getParaments()
    {
        int num = ( (Integer) engine.vparser.explist.pop()).intValue(); //数组嵌套层数
        halctype[] index = null;
        Object[] ret = new Object[num];
        for (int i = 0; i < num; i++)
        {
            index = new halctype[ ( (Integer) engine.vparser.expr.pop()).intValue()]; //每一层的数组参数
            for (int k = 0; k < index.length; k++)
            {
                index[k] = (halctype) engine.vparser.param_list.elementAt(0);
                engine.vparser.param_list.removeElementAt(0);
            }
            ret[i] = index;
        }
        return ret;
    }

    /**
     * Compares case-sensitively, unlike the equalsIgnoreCase checks above, so a name that differs
     * only in case does not refresh sub_idp.val.
     */
    private boolean inthisfunc(String name)
    {
        symbol cursub = engine.vparser.sub_idp;
        if (cursub == null)
            return false;
        return name.equals(cursub.name);
    }

    private halctype[] getParams(ExpList p) throws halcexcep
    {
        return getList(p);
    }

    /**
     * Each argument is unwrapped by getBracketList. A value with bask_exp above 1, or exactly 1
     * when there are several arguments, is cloned and its type field is reset to getType's code,
     * so the index does not share the caller's halctype.
     */
    private halctype[] getList(ExpList p) throws halcexcep
    {
        value[] values = p.getAllValue();
        int len = values.length;
        halctype[] ret = new halctype[len];
        for (int i = 0; i < len; i++)
        {
            value v = getBracketList(values[i]);
            ret[i] = v.v;
            if (v.bask_exp > 1)
            { //数组
                ret[i] = (halctype)v.v.clone();
                ret[i].type = dataopt.getType(ret[i]);
            }
            else if (v.bask_exp == 1 && len > 1)
            { //数组
                ret[i] = (halctype)v.v.clone();
                ret[i].type = dataopt.getType(ret[i]);
            }
        }
        return ret;
    }

    /**
     * An argument that carries its own brackets must hold exactly one group with exactly one
     * value, as in (x); anything else, such as (x,y), raises error 5.
     */
    private value getBracketList(value p) throws halcexcep
    {
        if (p.exp == null)
        {
            return p;
        }
        ExpList[] p2 = (ExpList[]) p.exp.getAllExpList();
        if (p2.length != 1)
        {
            throw new halcexcep(5, null, null);
        }
        value[] p3 = p2[0].getAllValue();
        if (p3.length != 1)
        {
            throw new halcexcep(5, null, null);
        }
        return p3[0];
    }
}
